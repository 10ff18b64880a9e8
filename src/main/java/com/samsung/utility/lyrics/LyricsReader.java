/*
 * Reads embedded lyrics from an MP3 file's ID3v2 tag and keeps them as one text block for callers.
 * prepareLyrics opens the file and reads the tag header for its version and size. It then searches
 * the tag bytes for an unsynchronised (USLT/ULT) or synchronised (SYLT/SLT) lyrics frame. It walks
 * that frame's header and lyrics header, decodes the remaining bytes with the declared text
 * encoding, and stores the result in the shared builder. The helpers pass state through fields
 * (the open file, version, tag length, moving frame offset, encoding), so they only work in the
 * order prepareLyrics calls them.
 */
package com.samsung.utility.lyrics;

import android.util.Log;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

public class LyricsReader
{

    private final String TAG = "Lyrics Manager";
    private int mLenID3; //ID3 Tag length
    /**
     * Set by getLyricsType to the first byte of the frame ID; ParseFrameHeader then moves it past
     * the frame header, so later reads start at the frame body.
     */
    private int mOffset; //USLT Frame Tag Offset
    private int mLyricsOffset = 0; //Start offset of lyrics data
    private int ver_maj; //version major (fourth byte of ID3 header: 2, 3 or 4)
    /**
     * Opened by prepareLyrics and closed in its finally block; every private parsing helper reads
     * through it, so they must run while it is open.
     */
    RandomAccessFile mRaf;
    private int mType = -1; //-1: Don't exist, 2: USLT, 1: SYLT
    private static String mFilePath; //file path
    /**
     * Java charset name chosen by setEncoding from the frame's encoding byte; stays null when that
     * byte is not 0 to 3, and then parseLyrics keeps an empty text.
     */
    private String mEnc = null;
    /**
     * Result buffer returned by getLyricsAtOnce; cleared at the start of each prepareLyrics and
     * each parseLyrics.
     */
    private StringBuilder lyrics = new StringBuilder();
    private static String[] array_lyrics;
    /**
     * When false, getLyricsAtOnce returns null, but parsing still fills the buffer.
     */
    private boolean isLyricsEnabled = true;

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_SYLT = 1;
    public static final int TYPE_USLT = 2;
  

    /**
     * Charset names passed to String decoding; "UTF8" is an alias Java accepts for UTF-8.
     */
    private static final String ISO_8859_1 = "ISO-8859-1";
    private static final String UTF16 = "UTF-16";
    private static final String UTF16_BIG_ENDIAN = "UTF-16BE";
    private static final String UTF8 = "UTF8";

    /**
     * Compares the first three bytes of the file with "ID3". If the open or read fails, the buffer
     * stays all zero bytes, so the result is false rather than an exception.
     */
    public static boolean isMP3(String mMP3FilePath)
    {
        mFilePath = mMP3FilePath;
        byte[] tagBuf = new byte[3];
        RandomAccessFile raf = null;
        try
        {
            raf = new RandomAccessFile(mFilePath, "r");

            raf.seek(0);
            raf.read(tagBuf);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (raf != null)
            {
                try
                {
                    raf.close();
                }
                catch (IOException e)
                {
                    Log.e("LyricsManager", "isMP3 : IOException occured 2");
                }
            }
        }

        String tagPrefix = new String(tagBuf);
        boolean isMp3 = "ID3".equals(tagPrefix);
        return isMp3;
    }

    /**
     * Returns TYPE_USLT or TYPE_SYLT only when a lyrics frame was found and parsed, otherwise
     * TYPE_UNKNOWN; an I/O failure is logged and also gives TYPE_UNKNOWN. The file is closed on
     * every path through the finally block.
     */
    public int prepareLyrics(String current_path)
    {
        mFilePath = current_path;
        lyrics.delete(0, lyrics.length());
        try
        {
            mRaf = new RandomAccessFile(mFilePath, "r");

            //Get Lyrics type: 1:SYLT, 2:USLT, -1: Don't exist lyrics
            mType = getLyricsType();
            Log.i("LyricsManager", "Lyrics Type: " + Integer.toString(mType));
            if (mType == TYPE_UNKNOWN)
            {
                return mType;
            }

            //Get lyrics Data if exist
            if (mType != TYPE_UNKNOWN)
            {
                return parseLyrics() ? mType : TYPE_UNKNOWN;
            }
        }
        catch (IOException e)
        {
            Log.e("LyricsManager", "Exception in Lyrics");
            e.printStackTrace();
        }
        finally
        {
            if (mRaf != null)
            {
                try
                {
                    mRaf.close();
                }
                catch (IOException e)
                {
                    Log.e("LyricsManager", "prepareLyrics : IOException on close");
                }
            }
        }
        mLyricsOffset = 0;
        return TYPE_UNKNOWN;
    }

    /**
     * parseID3 must run first because it sets ver_maj and the tag length used to size the search
     * buffer. The buffer is capped at the file length so a tag size larger than the file cannot
     * over-allocate. USLT is searched before SYLT, so a tag holding both reports USLT. Only a
     * positive offset counts as a hit, and position 0 holds "ID3" itself. Versions below 2 fall
     * through to TYPE_UNKNOWN.
     */
    private int getLyricsType() throws IOException
    {

        mLenID3 = parseID3(); //Get ID3 Tag Length
        Log.i(TAG, String.format("getLyricsType, ID3 Tag Length: %d", mLenID3));
        byte[] dataBuf = new byte[(int) Math.min(mLenID3, mRaf.length())];

        try
        {
            mRaf.seek(0);
            mRaf.read(dataBuf);
        }
        catch (IOException e)
        {
            Log.e("LyricsManager", "Fail to read a ID3 Tag");
            e.printStackTrace();
        }

        //ULT : ID3v2, USLT : ID3v3(EQ to v4)
        if (ver_maj == 2)
        {
            mOffset = indexOf(dataBuf, "ULT".getBytes(), 0, mLenID3);
            Log.i(TAG, "ULT offset :" + mOffset);

            if (mOffset > 0)
                return TYPE_USLT;

            mOffset = indexOf(dataBuf, "SLT".getBytes(), 0, mLenID3);
            Log.i(TAG, "SLT offset :" + mOffset);

            if (mOffset > 0)
                return TYPE_SYLT;

        }
        else if (ver_maj >= 3)
        {
            mOffset = indexOf(dataBuf, "USLT".getBytes(), 0, mLenID3);
            Log.i(TAG, "USLT offset :" + mOffset);

            if (mOffset > 0)
                return TYPE_USLT;

            mOffset = indexOf(dataBuf, "SYLT".getBytes(), 0, mLenID3);
            Log.i(TAG, "SYLT offset :" + mOffset);

            if (mOffset > 0)
                return TYPE_SYLT;

        }
        return TYPE_UNKNOWN;
    }

    /**
     * Each size byte carries only 7 bits. For example, size bytes 00 00 02 01 give (2 << 7) | 1 =
     * 257. If the read fails, the header stays zeroed, giving version 0 and length 0, which
     * getLyricsType treats as no lyrics.
     */
    private int parseID3()
    {

        byte[] headerBuf = new byte[10];
        try
        {
            mRaf.seek(0);
            mRaf.read(headerBuf);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        ver_maj = (int) headerBuf[3]; //major version
        //Note: the size bytes are synchsafe ("00~7F" not "80~FF")
        int lenID3 = (headerBuf[6] & 0x7F) << 21 | (headerBuf[7] & 0x7F) << 14 | (headerBuf[8] & 0x7F) << 7 | (headerBuf[9] & 0x7F);

        return lenID3;
    }

    /**
     * On a frame ID mismatch ParseFrameHeader returns -1, and that passes the length check.
     * ParseLyricsHeader then rejects it because -1 is below its minimum size. Example for a v2.3
     * frame at offset 100 with size 50 and a Latin-1 empty descriptor: mOffset becomes 110, the
     * header length is 4 + 1 = 5, and the lyrics run from 115 for 45 bytes up to 159.
     */
    private boolean parseLyrics()
    {
        boolean bRet = false;
        mEnc = null;
        try
        {
            int frame_size = ParseFrameHeader();
            if (frame_size > mRaf.length() - mOffset)
            {
                Log.e(TAG, "Frame size exceeds the file length");
                return false;
            }
            int lyrics_header_len = ParseLyricsHeader(frame_size);

            if (lyrics_header_len == -1 || lyrics_header_len >= frame_size)
            {
                return false;
            }

            int lyrics_len = frame_size - lyrics_header_len;
            int lyrics_start = mOffset + lyrics_header_len;
            int lyrics_last = lyrics_start + lyrics_len - 1;
            Log.i(TAG, String.format("Lyrics data exist from 0x%08x to 0x%08x (0x%08x) ",
                    lyrics_start, lyrics_last, lyrics_len));

            String lyricsStr = "";
            byte[] data = new byte[lyrics_len]; //read data without lyrics header info

            mRaf.seek(lyrics_start);
            mRaf.read(data);

            //convert according to encoding type
            if (mEnc != null)
            {
                lyricsStr = getEncodedLyrics(data);
            }

            //  replace <br> with newlines; SYLT lines get an extra newline when followed by a timestamp
            lyrics.delete(0, lyrics.length());
            if (mType == TYPE_USLT)
            {
                lyrics.append(lyricsStr.trim().replace("<br>", "\n"));
            }
            else
            {
                // In SYLT each entry is text, a terminating NUL, then a 4-unit timestamp. Lines of
                // five characters or fewer are dropped. The text before the first NUL is kept, and
                // an extra blank line is added when more than the terminator and four timestamp
                // characters follow it.
                array_lyrics = lyricsStr.split(new String("\n"));
                for (int i = 0; i < array_lyrics.length; i++)
                {

                    if (array_lyrics[i].length() > 5)
                    {
                        int one = array_lyrics[i].indexOf(0);

                        if (one > -1)
                        {
                            String msGet = array_lyrics[i].substring(0, one);
                            lyrics.append(msGet + "\n");

                            if (array_lyrics[i].length() > one + 5)
                            {
                                lyrics.append("\n");
                            }

                        }
                    }
                }
            }
            // Success is reported even when mEnc was null, which leaves the lyrics empty.
            bRet = true;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return bRet;
    }

    /**
     * Returns an empty string when no lyrics were parsed and null when lyrics are disabled, so
     * callers must handle both.
     */
    public String getLyricsAtOnce()
    {
        return isLyricsEnabled ? lyrics.toString() : null;
    }

    public void enableLyrics(boolean enable)
    {
        isLyricsEnabled = enable;
    }

    public boolean isLyricsEnabled()
    {
        return isLyricsEnabled;
    }


    /**
     * Knuth–Morris–Pratt search for the first occurrence of pattern at or after offset; returns
     * its start index or -1. j counts how many pattern bytes currently match and falls back
     * through the failure table on a mismatch, so each data byte is examined a bounded number of
     * times.
     */
    private int indexOf(byte[] data, byte[] pattern, int offset, int horizon)
    {
        int j = 0;
        int i = offset;

        //limit the search to the horizon when it is larger than the pattern.
        int dataLength = data.length;

        // The scan stops at min(horizon, data.length) only when horizon exceeds the pattern
        // length; otherwise the whole array is scanned.
        if (horizon > pattern.length)
            dataLength = (data.length > horizon) ? horizon : data.length;
        else
            dataLength = data.length;

        int[] failure = computeFailure(pattern);

        for (i = offset; i < dataLength; i++)
        {
            while (j > 0 && pattern[j] != data[i])
            {
                j = failure[j - 1];
            }
            if (pattern[j] == data[i])
            {
                j++;
            }
            if (j == pattern.length)
            {
                // i is the index of the last matched byte, so for a 4-byte pattern ending at 13
                // the start returned is 10.
                return i - pattern.length + 1;
            }
        }
        return -1;
    }

    /**
     * failure[i] is the length of the longest proper prefix of pattern[0..i] that is also its
     * suffix. For "ABAB" this gives [0, 0, 1, 2]; for "USLT" and "SYLT" every entry is 0, so a
     * mismatch restarts the match.
     */
    private int[] computeFailure(byte[] pattern)
    {
        int[] failure = new int[pattern.length];
        int j = 0;
        for (int i = 1; i < pattern.length; i++)
        {
            while (j > 0 && pattern[j] != pattern[i])
            {
                j = failure[j - 1];
            }
            if (pattern[j] == pattern[i])
            {
                j++;
            }
            failure[i] = j;
        }
        return failure;
    }

    /**
     * Reads the frame header at mOffset and returns the body size, which excludes the header. It
     * returns -1 when the tag is shorter than a frame header, the ID at mOffset is not a lyrics
     * frame, or the minor-revision branch is unknown; in those cases mOffset is left unchanged. On
     * success mOffset is advanced to the body.
     */
    private int ParseFrameHeader() throws IOException
    {
        int frame_header_len = 0;
        int lenTag = 0;

        if (ver_maj == 2)
        {
            frame_header_len = 6; //3:FrameID, 3:FrameSize

            if (mLenID3 < frame_header_len)
                return -1;

            byte[] data = new byte[frame_header_len];
            byte[] fFrameID = new byte[3];
            byte[] fFrameSize = new byte[3];

            //Read Frame header
            mRaf.seek(mOffset);
            mRaf.read(data);

            //Get Frame ID, Frame Size
            System.arraycopy(data, 0, fFrameID, 0, 3);

            //size does not include the 6 bytes frame header.
            System.arraycopy(data, 3, fFrameSize, 0, 3);


            if (!(new String(fFrameID).equals("ULT") || new String(fFrameID).equals("SLT")))
            {
                Log.e(TAG, "Tag offset is invalid");
                return -1;
            }
            else
                //Mask with 0xFF to avoid sign extension.
                lenTag = (fFrameSize[0] & 0xFF) << 16 | (fFrameSize[1] & 0xFF) << 8 | (fFrameSize[2] & 0xFF);
                

            Log.i(TAG, String.format("USLT/SYLT frame (0x%08x to 0x%08x) size: 0x%08x",
                    mOffset, mOffset + frame_header_len + lenTag - 1, lenTag));
        }
        else if (ver_maj >= 3)
        {
            frame_header_len = 10; //4:FrameID, 4:FrameSize, 2:Frame Flags

            if (mLenID3 < frame_header_len)
                return -1;

            byte[] data = new byte[frame_header_len];
            byte[] fFrameID = new byte[4];
            byte[] fFrameSize = new byte[4];
            byte[] fFrameFlags = new byte[2];

            //Read Frame header
            mRaf.seek(mOffset);
            mRaf.read(data);

            //Get Frame ID, Frame Size, Frame Flags
            System.arraycopy(data, 0, fFrameID, 0, 4);

            //size does not include the 10 bytes frame header.
            System.arraycopy(data, 4, fFrameSize, 0, 4);
            System.arraycopy(data, 8, fFrameFlags, 0, 2);

            if (!(new String(fFrameID).equals("USLT") || new String(fFrameID).equals("SYLT")))
            {
                Log.e(TAG, "Tag offset is invalid");
                return -1;
            }
            else if (ver_maj == 3)
            {
                //ID3v2.3: plain 32 bit size
                lenTag = (fFrameSize[0] & 0xFF) << 24 | (fFrameSize[1] & 0xFF) << 16 | (fFrameSize[2] & 0xFF) << 8 | (fFrameSize[3] & 0xFF);
            }
            else if (ver_maj == 4)
            {
                //ID3v2.4: synchsafe size
                lenTag = (fFrameSize[0] & 0x7F) << 21 | (fFrameSize[1] & 0x7F) << 14 | (fFrameSize[2] & 0x7F) << 7 | (fFrameSize[3] & 0x7F);

            }
            else
            {
                return -1;
            }

            Log.i(TAG, String.format("USLT/SYLT frame (0x%08x to 0x%08x) size: 0x%08x",
                    mOffset, mOffset + frame_header_len + lenTag - 1, lenTag));

        }
        // Advancing here lets ParseLyricsHeader and parseLyrics treat mOffset as the start of the
        // frame body.
        mOffset += frame_header_len;

        return lenTag;
    }

    /**
     * Returns the number of body bytes before the lyrics text: the fixed header (4 for USLT, 6 for
     * SYLT) plus the content descriptor with its terminator, or -1. The minimum sizes 5 and 7
     * require at least one byte after the fixed header.
     */
    private int ParseLyricsHeader(int frameSize) throws IOException
    {
        int content_descriptor_len = 0;
        if (((mType == TYPE_USLT) && (frameSize < 5))
                || ((mType == TYPE_SYLT) && (frameSize < 7))
        )
        {
            Log.i(TAG, "Lyrics header doent exist");
            return -1;
        }
        //get text encoding (1 byte)
        int lenLyricsHeader = (mType == TYPE_SYLT) ? 6 : 4;
        byte[] header = new byte[lenLyricsHeader];

        mRaf.seek(mOffset);
        mRaf.read(header);

        //0: ISO-8859-1 (EQ ASCII)
        //1: UTF-16[UTF-16 encoded Unicode with BOM]
        //2: UTF-16BE[UTF-16BE without BOM]
        //3: UTF-8
        int encode = (int) header[0];
        // Must run before getEncodedLyrics, which reads mEnc.
        setEncoding(encode);

        //language : offset 1, len  3 (USLT and SYLT)
        byte[] language = new byte[3]; //ISO-639-2 language code
        System.arraycopy(header, 1, language, 0, 3);

        if (mType == TYPE_SYLT)
        {
            //time stamp format: offset 4, len 1
            //  $01   Absolute time, 32 bit sized, using MPEG frames as unit
            //  $02   Absolute time, 32 bit sized, using milliseconds as unit
            int time_stamp = (int) header[4];

            //content type
            //$00   is there, other
            //$01   lyrics
            //$02   text transcription
            //$03   movement/part name (e.g. "Adagio")
            //$04   events (e.g. "Don Quijote enters the stage")
            //$05   chord (e.g. "Bb F Fsus")
            //$06   trivia/'pop up' information
            //$07   URL to webpage
            //$08   URL to image
            int content_type = (int) header[5]; //1 byte

            // Only timestamp formats 1 and 2 and content type 1 (lyrics) are accepted for SYLT;
            // anything else rejects the frame.
            if ((time_stamp != 1) && (time_stamp != 2))
            {
                return -1;
            }
            if (content_type != 1)
            {
                return -1;
            }
        }
        //Content descriptor: terminated by $00 (ISO-8859-1, UTF-8) or $00 00 (UTF-16)
        boolean isSingleByteNull = (encode == 3) | (encode == 0);
        int step = isSingleByteNull ? 1 : 2;
        byte[] data = new byte[step];
        int C = 0;
        int i = 0;

        // The descriptor bytes are read sequentially from where the header read left the file
        // pointer. In UTF-16 both bytes of a unit must be zero. For example, FF FE 41 00 00 00
        // ends at i = 4, so the descriptor length is 6.
        for (i = 0; i < frameSize - lenLyricsHeader; i += step)
        {
            mRaf.read(data);
            C = (int) data[0];
            if (C == 0x00 && data[step - 1] == 0x00)
            {
                content_descriptor_len = i + step;
                break;
            }
        }

        // i only reaches the limit when no terminator was found inside the frame body.
        if (i >= frameSize - lenLyricsHeader)
        {
            Log.i(TAG, "Content descriptor length exceeded the TAG length");
            return -1;
        }

        return (lenLyricsHeader + content_descriptor_len);

    }

    /**
     * For USLT, einLen stops at the first NUL for single-byte encodings, or at the first 00 00
     * unit for UTF-16 (that unit is included). Otherwise the whole array is decoded. SYLT data is
     * always decoded whole so that its NUL separators survive for parseLyrics to split on.
     */
    private String getEncodedLyrics(byte[] data) throws UnsupportedEncodingException
    {
        int dataLength = data.length;
        int einLen = dataLength;
        int[] data99 = new int[dataLength];

        int tempLyricsLength = 0;

        if (mType == TYPE_USLT)
        {
            for (int i = 0; i < data.length; i++)
            {
                // Converts signed bytes to 0..255, so 0xE9 read as -23 becomes 233.
                if (data[i] < 0)
                    data99[i] = data[i] + 256;
                else
                    data99[i] = data[i];
            }

            for (int i = 0; i < data99.length; i++)
            {
								/* if the lyrics is in iso-8859-1 or in UTF8 */
                if (mEnc.equals(ISO_8859_1) || mEnc.equals(UTF8))
                {
                    if (data99[i] == 0)
                    {
                        einLen = i;
                        break;
                    }

                } /* if the lyrics is in UTF16 or in utf16be */
                else if (mEnc.equals(UTF16) || mEnc.equals(UTF16_BIG_ENDIAN))
                {
                    if (i + 1 < data99.length)
                    {
                        if (data99[i] == 0 && data99[i + 1] == 0)
                        {
                            einLen = i + 2;
                            break;
                        }
                        else
                            i = i + 1;
                    }
                }
            }

            // Counts the UTF-8 size of the Latin-1 text up to its NUL: one byte below 0x80, two
            // otherwise. Re-encoding only happens when that size exceeds the raw length, meaning
            // at least one high byte is present.
            if (mEnc.equals(ISO_8859_1))
            {
                for (int i = 0; i < data99.length; i++)
                {
                    if (data99[i] == 0)
                        break;
                    else if (data99[i] < Integer.parseInt("80", 16))
                        tempLyricsLength = tempLyricsLength + 1;
                    else
                        tempLyricsLength = tempLyricsLength + 2;
                }
                Log.i("Lyrics Manager", " dataLength is " + data99.length + " neededLength is " + tempLyricsLength);
                if (tempLyricsLength > data.length)
                {
                    //re-encode Latin-1 bytes above 0x7F as two byte UTF-8 sequences
                    byte[] tempLyrics = new byte[tempLyricsLength];
                    // Bytes 0x80–0xBF become C2 followed by the byte, and 0xC0–0xFF become C3
                    // followed by the byte minus 0x40. For example, 0xE9 becomes C3 A9. j advances
                    // an extra step for each two-byte sequence.
                    for (int i = 0, j = 0; i < data.length; i++, j++)
                    {
                        if (j < tempLyricsLength)
                        {
                            if (data99[i] < Integer.parseInt("80", 16))
                            {
                                tempLyrics[j] = (byte) data99[i];
                            }
                            else if (data99[i] < Integer.parseInt("c0", 16))
                            {
                                tempLyrics[j] = (byte) Integer.parseInt("C2", 16);
                                tempLyrics[j + 1] = (byte) data99[i];
                                j = j + 1;
                            }
                            else
                            {
                                tempLyrics[j] = (byte) Integer.parseInt("c3", 16);
                                tempLyrics[j + 1] = (byte) (data99[i] - Integer.parseInt("40", 16));
                                j = j + 1;
                            }
                        }
                    }
                    // Decoded with the platform default charset, which on Android is UTF-8,
                    // matching the bytes just built.
                    return new String(tempLyrics);
                }
            }
        }
        return new String(data, 0, einLen, mEnc);
    }

    /**
     * Maps the ID3 text-encoding byte to a Java charset name. An unknown value only logs and
     * leaves mEnc null, since parseLyrics reset it beforehand.
     */
    private void setEncoding(int encode)
    {
        switch (encode)
        {
            case 0:
                mEnc = ISO_8859_1; //java standard
                break;
            case 1:
                mEnc = UTF16; //java standard
                break;
            case 2:
                mEnc = UTF16_BIG_ENDIAN; //java standard
                break;
            case 3:
                mEnc = UTF8; //java standard
                break;
            default:
                Log.i(TAG, String.format("Invalid Lyrics Encoding"));
                break;
        }
    }

}
