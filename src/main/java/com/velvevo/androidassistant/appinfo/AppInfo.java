/*
 * Lists installed apps that are not flagged as system apps, leaving out the one package named by
 * the fixed string. For each kept app it builds a PInfo with the label, package name, version name
 * and code, icon, and the byte size of its public APK. The PackageManager is taken from the
 * application context once in the constructor and reused by every call.
 */
package com.velvevo.androidassistant.appinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppInfo {

    private PackageManager pm;

    public AppInfo(Context con)
    {
        this.pm = con.getApplicationContext().getPackageManager();
    }
    private ArrayList<PInfo> getPackages() {
        return getInstalledApps(false); /* false = no system packages */
    }

    public ArrayList<PInfo> getInstalledApps(boolean getSysPackages) {
        ArrayList<PInfo> res = new ArrayList<>();
        List<PackageInfo> packs = pm.getInstalledPackages(0);
        for(int i=0;i<packs.size();i++) {
            PackageInfo p = packs.get(i);
            // A package is kept only when the FLAG_SYSTEM bit is clear, so preinstalled apps are
            // left out even after they have been updated.
            if((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)
            {
                if(!p.packageName.equalsIgnoreCase("com.velvevo.androidassistant")) // Exclude this app
                {
                    PInfo newInfo = new PInfo();
                    newInfo.setAppName(p.applicationInfo.loadLabel(pm).toString());
                    newInfo.setpName(p.packageName);
                    newInfo.setVersionName(p.versionName);
                    newInfo.setVersionCode(p.versionCode);
                    newInfo.setIcon(p.applicationInfo.loadIcon(pm));

                    // The value stored as mem is the length of the APK at publicSourceDir;
                    // File.length returns 0 when that file cannot be read.
                    File file = new File(p.applicationInfo.publicSourceDir);

                    newInfo.setMem(file.length());
                    res.add(newInfo);
                }
            }
        }
        return res;
    }

}
