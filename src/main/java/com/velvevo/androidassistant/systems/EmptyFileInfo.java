/*
 * Finds directories on external storage that contain no entries and records their paths in a
 * static list that clearEmptyFolder later deletes. getEmptyFile clears and refills that list, so
 * it must run before clearEmptyFolder, and every caller shares the same list.
 */
package com.velvevo.androidassistant.systems;

import android.os.Environment;

import com.velvevo.androidassistant.utils.ExternalStorageInfo;

import java.io.File;
import java.util.ArrayList;

public class EmptyFileInfo {
	private static ArrayList<String> pathList = new ArrayList<String>();

	/**
	 * Recursive; it returns the running size of the shared list, not the count under this root,
	 * and a folder that holds only empty folders is not itself recorded.
	 */
	private static long traverseEmptyFolders(File root) {
		if (root.isFile())
			throw new IllegalArgumentException("Argument should be a directory.");

		File[] files = root.listFiles();
		// Unreadable directories yield no listing
		if (files == null)
			return pathList.size();
		for (File file : files) {
			if (file.isDirectory()) {
				File[] contents = file.listFiles();
				// A null listing (unreadable) is not treated as empty; the recursive call then
				// returns at the null check.
				if (contents != null && contents.length == 0) {
					pathList.add(file.getAbsolutePath());
				} else
					traverseEmptyFolders(file);
			}
		}
		return pathList.size();
	}

	public static long getEmptyFile() {
		pathList.clear();
		long count = 0;
		// When storage is not writable, nothing is scanned and 0 is returned with an empty list.
		if (ExternalStorageInfo.isWritable()) {
			count = traverseEmptyFolders(Environment.getExternalStorageDirectory());
		}
		return count;
	}
	
	/**
	 * Deletes each recorded path that still exists; true means only that the list had entries,
	 * because File.delete results are not checked and the list is not cleared afterwards.
	 */
	public static boolean clearEmptyFolder(){
		boolean clean = false;
		if(pathList.size() > 0){
			for(int i= 0; pathList.size()>i;i++){
				File emptyFolder = new File(pathList.get(i));
				if(emptyFolder.exists()){
					emptyFolder.delete();
				}
			}
			clean = true;
		}
		return clean;
	}
}
