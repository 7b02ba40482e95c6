/*
 * Callback with a single no-argument method for reacting to a backup action.
 */
package com.velvevo.androidassistant.callbacks;

public interface BackupOnClickListener {
    void BackupListener();
}
