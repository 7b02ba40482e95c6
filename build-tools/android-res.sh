#!/bin/sh
# Run by Maven at generate-sources (see pom.xml): unpacks the AARs that maven-dependency-plugin
# copied out, puts their classes on the main and test class paths, runs Debian's aapt over the
# app's and the AARs' resources (R classes, resource APK) and writes Robolectric's test config.
# Usage: android-res.sh <framework-res.apk>
set -e
T=target
RES=""
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/aapt
PKGS=""
for f in $T/aar-main/*.aar $T/aar-test/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  [ -d "$d" ] || unzip -qo "$f" -d "$d"
done

unpack() {
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}
for f in $T/aar-main/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  unpack "$d" $T/classes
  if [ -d "$d/res" ]; then RES="$RES -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
for f in $T/aar-test/*.aar; do
  unpack $T/aar/$(basename "$f" .aar) $T/test-classes
done
if [ ! -f $T/resources.ap_ ] || [ -n "$(find src/main/res src/main/assets src/main/AndroidManifest.xml -newer $T/resources.ap_)" ]; then
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$1" \
    -S src/main/res $RES -A src/main/assets -J $T/generated-sources/aapt \
    --extra-packages "${PKGS#:}" -F $T/resources.ap_
fi
B=$(pwd)
printf 'android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.velvevo.androidassistant\n' \
  "$B/src/main/AndroidManifest.xml" "$B/src/main/assets" "$B/$T/resources.ap_" \
  > $T/test-classes/com/android/tools/test_config.properties
