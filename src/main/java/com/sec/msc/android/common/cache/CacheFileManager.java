package com.sec.msc.android.common.cache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files of one cache folder. Each file holds a header (url, expiry time) followed by the data, so
 * the url map can be rebuilt from the folder alone.
 */
public class CacheFileManager
{
    private final File dir;

    public CacheFileManager(File dir)
    {
        this.dir = dir;
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    public String[] list()
    {
        return dir == null ? null : dir.list();
    }

    public void saveFile(String filename, String url, long expire, byte[] data) throws IOException
    {
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(dir, filename))));
        try {
            out.writeUTF(url);
            out.writeLong(expire);
            out.writeInt(data.length);
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** The header of a cache file, or null when the file is missing. */
    public HttpFileInfo loadUrl(String filename) throws IOException
    {
        File f = new File(dir, filename);
        if (!f.isFile()) {
            return null;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
        try {
            String url = in.readUTF();
            long expire = in.readLong();
            return new HttpFileInfo(url, filename, expire);
        } finally {
            in.close();
        }
    }

    /** The data of a cache file (without header), or null when it is missing. */
    public byte[] loadFile(String filename) throws IOException
    {
        File f = new File(dir, filename);
        if (!f.isFile()) {
            return null;
        }
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
        try {
            in.readUTF();
            in.readLong();
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            return data;
        } finally {
            in.close();
        }
    }

    /** True when the file exists and its header can be read. */
    public boolean checkFile(String filename) throws IOException
    {
        return loadUrl(filename) != null;
    }

    public boolean remove(String filename)
    {
        return new File(dir, filename).delete();
    }

    public void removeAllCache()
    {
        String[] names = list();
        if (names != null) {
            for (String name : names) {
                remove(name);
            }
        }
    }
}
