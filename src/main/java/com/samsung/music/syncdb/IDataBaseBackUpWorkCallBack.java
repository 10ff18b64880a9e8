/*
 * Callback interface that reports when a database backup job ends or fails, with a message.
 */
package com.samsung.music.syncdb;

public interface IDataBaseBackUpWorkCallBack {
    void DataBaseBackUpWorkEnd();

    void DataBaseBackUpWorkFailed(String failMessage);
}
