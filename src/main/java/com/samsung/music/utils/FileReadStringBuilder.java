/*
 * Reads a whole file into a StringBuilder as UTF-8 text and writes a string back out to a file.
 * Reading returns null on any exception; writing prints IOExceptions and returns normally.
 */
package com.samsung.music.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class FileReadStringBuilder {

	/**
	 * Reads through a 250-byte direct buffer into one array sized from available() before reading,
	 * then decodes that array as UTF-8.
	 */
	public static StringBuilder ReadToTextFile(File file){
		StringBuilder fileBuf = new StringBuilder();
		FileChannel inChannel = null;
		FileInputStream fileStream = null;
		int MAXBUFFER = 250;

		try 
		{
			fileStream = new FileInputStream (file);
			inChannel = fileStream.getChannel();
			ByteBuffer bBuffer = ByteBuffer.allocateDirect(MAXBUFFER);
			byte filebody[] = new byte[fileStream.available()]; 
			int idx = 0; 
			while (inChannel.read(bBuffer) != -1) 
			{ 
				bBuffer.flip();
				// Each chunk is appended at idx, which advances by the chunk size; for a 600-byte
				// file the chunks are 250, 250 and 100.
				bBuffer.get(filebody, idx, bBuffer.limit());
				idx += bBuffer.limit();
				bBuffer.clear();
			}
			fileBuf.append (new String (filebody, "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (fileStream != null) fileStream.close();
				if (inChannel != null) inChannel.close();
			} catch (Exception e) { }
		}
		return fileBuf;
	}

	/**
	 * FileWriter replaces existing contents and encodes with the platform default charset, not the
	 * UTF-8 the reader assumes.
	 */
	public static void WriteToTextFile(File file, String str)
	{
		try {
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			try {
				bw.write(str);
			} finally {
				bw.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
