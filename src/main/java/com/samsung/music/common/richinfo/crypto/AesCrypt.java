/*
 * Builds AES/CBC/NoPadding ciphers whose 128-bit key comes from the nested KDFClass and whose IV
 * is fixed, then runs a whole payload through them. The two stream-returning crypt methods load
 * the payload into memory, either raw file bytes or a decoded Base64 string, and return a
 * CipherInputStream, so the cipher work happens as the caller reads and the caller must close the
 * stream. The file-to-file crypt first pulls Base64 text out of an XML envelope through
 * getEncryptedParam, then writes the transformed bytes to the output file. Each call derives the
 * key afresh, so no cipher state is shared between calls.
 */
package com.samsung.music.common.richinfo.crypto;

import android.util.Base64;

import com.samsung.music.common.richinfo.RichInfoUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class AesCrypt {
	private final static String CLASSTAG = AesCrypt.class.getSimpleName();
    private static final String ALGORITHM = "AES"; // Algorithms to be used in
                                                   // encryption and decryption
    private static final String MODE = "/CBC"; // block cipher mode
    private static final String PADDING = "/NoPadding"; // no padding is applied

    /**
     * Slash-joined path of nested element names. Text is captured only when the stack of open tags
     * matches this path exactly, so a CipherValue element at any other depth is ignored.
     */
    static final String ENCRYPTED_RICHINFO_DATA = "/EncryptedData/EncryptionMethod/CipherData/CipherValue";

	/**
	 * opmode is a Cipher mode constant such as Cipher.DECRYPT_MODE. With NoPadding, the input
	 * length must be a multiple of 16 bytes, the AES block size. The whole file is read into
	 * memory before any byte is transformed.
	 */
	public static InputStream crypt(final int opmode, final File file) throws Exception {
        Cipher cipher;

        // Specify the algorithm to use encryption and decryption
        cipher = Cipher.getInstance(ALGORITHM + MODE + PADDING);
        byte[] iv = RichInfoUtils.toBytes("00000000000000000000000000000000", 16);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        
        // Generate key
        SecretKeySpec key = new SecretKeySpec(KDFClass.SecCryptoKDF(), ALGORITHM);
        
        // Init mode
        cipher.init(opmode, key, ivParameterSpec);
        byte[] inputBytes = RichInfoUtils.toByteFromFile(file);
        CipherInputStream encryptStream = new CipherInputStream(new ByteArrayInputStream(inputBytes), cipher);
        return encryptStream;
    }
	
	/**
	 * Uses the same cipher setup as the file variant, but the input is Base64 text held in a
	 * string and decoded with Base64.DEFAULT before it is wrapped.
	 */
	public static InputStream crypt(final int opmode, final String encryptedStr) throws Exception {
		Cipher cipher;
        cipher = Cipher.getInstance(ALGORITHM + MODE + PADDING);
        byte[] iv = RichInfoUtils.toBytes("00000000000000000000000000000000", 16);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        
        // Generate key
        SecretKeySpec key = new SecretKeySpec(KDFClass.SecCryptoKDF(), ALGORITHM);
        
        // Init mode
        cipher.init(opmode, key, ivParameterSpec);
        byte[] inputBytes = Base64.decode(encryptedStr, Base64.DEFAULT);
        CipherInputStream encryptStream = new CipherInputStream(new ByteArrayInputStream(inputBytes), cipher);
        return encryptStream;
	}
	
	
    
    /**
     * Reads the Base64 CipherValue text from the XML in fileIn, transforms it, and writes the
     * result to fileOut, replacing any existing content. Errors during the copy are printed and
     * rethrown, and both streams are closed however the copy ends.
     */
    public static void crypt( final int opmode, File fileIn, File fileOut ) throws Exception {
    	Cipher cipher;

        // Specify the algorithm to use encryption and decryption
        cipher = Cipher.getInstance(ALGORITHM + MODE + PADDING);
        byte[] iv = RichInfoUtils.toBytes("00000000000000000000000000000000", 16);
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        
        // Generate key
        SecretKeySpec key = new SecretKeySpec(KDFClass.SecCryptoKDF(), ALGORITHM);
        
        // Init mode
        cipher.init(opmode, key, ivParameterSpec);
        
        byte[] fileData = Base64.decode(getEncryptedParam(fileIn),Base64.DEFAULT);
        // Cipher input stream
        CipherInputStream in = null;
        // Output file stream
        FileOutputStream out = null;
        try {
        	in = new CipherInputStream(new ByteArrayInputStream(fileData), cipher);
        	out = new FileOutputStream(fileOut);

            // Copies in 1024-byte chunks until read returns -1; the CipherInputStream finishes the
            // cipher at the end of its input, so the last output bytes arrive on the final reads.
            byte[] buf = new byte[1024];
            for(;;) {
                int n = in.read(buf);
                if( n == -1 ) {
                    break;
                }
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        } finally{
        	// Each close has its own try, so a failure closing out still lets in be closed.
        	try {
        		if (out != null)
        			out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        	try {
        		if (in != null)
        			in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
    }

    /**
     * Walks the XML with a pull parser and keeps parsingTag as the path of the currently open
     * elements: each START_TAG appends "/name", and each END_TAG cuts the path back to its last
     * slash. After the tags EncryptedData, EncryptionMethod, CipherData and CipherValue open, the
     * path equals ENCRYPTED_RICHINFO_DATA, so the next text is captured. If several texts match,
     * the last one wins; if none match, null is returned.
     */
    private static byte[] getEncryptedParam(File file) throws Exception {
        byte[] encryptData = null;
        
        Reader input = new InputStreamReader(new FileInputStream(file));
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);                              // factory 속성 설정
            XmlPullParser xpp = factory.newPullParser();                  // factory로 부터 pullparser객체를 리턴
            xpp.setInput(input);                                           // 파싱할 문서 설정
            String parsingTag="";
            int eventType = xpp.getEventType();                           // 파서로부터 이벤트 타입을 가져옴
            while(eventType != XmlPullParser.END_DOCUMENT) {
                switch(eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                    	parsingTag += "/" + xpp.getName();
                        break;
                    case XmlPullParser.TEXT:
                    	if (ENCRYPTED_RICHINFO_DATA.equals(parsingTag.toString())) // only /EncryptedData/EncryptionMethod/CipherData/CipherValue tag
                    		encryptData = xpp.getText().getBytes(); // text를 추출하여 처리하는 곳
                    	break;
                    case XmlPullParser.END_TAG:
                    	parsingTag = parsingTag.substring(0,parsingTag.lastIndexOf('/'));
                        break;
                    default: 
                        break;
                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
		    e.printStackTrace();
		    throw e;
	    } catch (IOException e) {
		    e.printStackTrace();
		    throw e;
	    } catch (NullPointerException e) {
        	e.printStackTrace();
        	throw e;
	    } finally {
	    	 // The reader is closed on every path, including the rethrown parser, I/O and
	    	 // null-pointer errors.
	    	 try {
                 input.close();	// input stream close
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
        return encryptData;
    }
    
    /**
     * KDF function.
     */
    private static class KDFClass{
        
        private static final int SHA1_DIGEST_VALUELEN = 20; // 160 bits
        private static final int KDF_KEYLEN = 16; // 128 bits output
        // key seed placeholder
        private static final byte [] InitSeed = new byte[64];
        
        /**
         * Derives a 16-byte AES key from InitSeed with SHA-1 in two stages. First it hashes the
         * seed plus a 4-byte counter once per step and joins the 20-byte digests; then it hashes
         * that joined buffer. With the 64-byte seed, 64/20 gives 3 with a remainder of 4, so step
         * becomes 4 and msgbufOut has 4*20+1 = 81 bytes. The first 80 are filled, and the last
         * stays 0 and is hashed too. Returns null if SHA-1 is unavailable.
         */
        public static byte[] SecCryptoKDF() {
            int step, rest, i, j, ofs;
            int n = 0;
            int seedLen = InitSeed.length;
            step = seedLen / SHA1_DIGEST_VALUELEN;
            rest = seedLen % SHA1_DIGEST_VALUELEN;
            if( rest > 0 ) {
                step += 1;
            }
            int msgLen = step*SHA1_DIGEST_VALUELEN + 1;
            int msgbuflen  = seedLen + 4;
            int loopMax = msgbuflen;
            byte[] outVal = null; // SHA-1 digest, 20 bytes
            byte[] msgbuf = new byte[msgbuflen]; // seed followed by the 4-byte counter
            byte[] indexvalue = new byte[5]; // counter bytes
            byte[] msgbufOut = new byte[msgLen];
            byte[] shaOut = new byte[KDF_KEYLEN]; // derived key, 16 bytes
            MessageDigest md = null;

            try{
                md = MessageDigest.getInstance("SHA-1");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return null;
            }
            for(i = 0; i < step; i++) { //step 의 길이 만큼...in Seedkey

                // Only the fourth counter byte is set, so the counter reads 0,0,0,i+1 for steps 1
                // to 4.
                indexvalue[3] = (byte)(i + 1); // Index 값을 구함.
                
                ofs = 0;
                for(j = 0; j < loopMax; j++) {
                    if (j < InitSeed.length) {
                        msgbuf[j+ofs] = InitSeed[j];
                    } else if( j < InitSeed.length+4 ) {
                        msgbuf[j+ofs] = indexvalue[j - InitSeed.length];  // 4bytes인덱스 값을 더해준다.
                    } else if( j < InitSeed.length+4 ) {
                        msgbuf[j+ofs] = InitSeed[j - InitSeed.length - 4];
                    }                    
                }
                md.update(msgbuf); // SHA-1 digest of seed and counter, 20 bytes
                // digest() also resets md, so each step and the final hash start from an empty
                // state.
                outVal = md.digest();
                for( j = 0; j < SHA1_DIGEST_VALUELEN; j++ ){
                    msgbufOut[n] = outVal[j];
                    n++; 
                }
            }
            // The 81-byte buffer is hashed once, and the first 16 of the 20 digest bytes become
            // the AES-128 key.
            md.update(msgbufOut);
            outVal = md.digest();
            shaOut = new byte[KDF_KEYLEN]; // 16 bytes for AES128 bits encryption
            System.arraycopy(outVal, 0, shaOut, 0, KDF_KEYLEN);
            return shaOut;
        }
    }         
}
