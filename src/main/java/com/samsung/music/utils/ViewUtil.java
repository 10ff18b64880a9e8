/*
 * Small view helpers: a trim that removes only space characters at both ends, a visibility setter
 * that accepts only the three View visibility values, and a deprecated EditText limiter. The
 * limiter's InputFilter caps text by its KSC5601 byte length and cuts short or drops input that
 * would go over the cap.
 */
package com.samsung.music.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

public class ViewUtil {
	/**
	 * These equal View.VISIBLE, View.INVISIBLE and View.GONE.
	 */
	public final static int VISIBLE = 0x00000000;
	public final static int INVISIBLE = 0x00000004;
	public final static int GONE = 0x00000008;
	
	/**
	 * Returns "" for null or for text that String.trim would empty, and returns target unchanged
	 * on any exception. Example: "  ab " gives sIdx 2 and eIdx 3, so the result is "ab"; tabs at
	 * either end are kept because only ' ' is skipped.
	 */
	public static String lRtrim(String target) {
		String lastStr = "";
		try {
			if(target != null && target.trim().length() > 0) {
				char[] strArr = target.toCharArray();
				int sIdx = 0;
				int eIdx = strArr.length;
				int strEmptyIdx = 0;
				for (int i = 0; i < strArr.length; i++) {
					if(strArr[i] != ' ') {
						strEmptyIdx = i;
						Log.e("trimlog", "start idx in position : " + strEmptyIdx);
						sIdx = strEmptyIdx;
						break;
					}
				}
				for (int j = strArr.length-1; j >= 0; j--) {
					strEmptyIdx = j;
					if(strArr[strEmptyIdx] == ' ') continue;
					Log.e("trimlog", "end idx in position : " + strEmptyIdx);
					// Both branches set eIdx to the last non-space index, which the copy loop
					// below includes.
					if(strEmptyIdx < strArr.length-1) {
						eIdx = strEmptyIdx;
					} else {
						eIdx = strArr.length-1;
					}
					break;
				}
				for (int k = sIdx; k <= eIdx; k++) {
					lastStr += String.valueOf(strArr[k]);
				}
				Log.e("trimlog", "lr trim idx : " + String.valueOf(strArr[sIdx]) + ", " + String.valueOf(strArr[eIdx]));
				Log.e("trimlog", "lr trim str : " + lastStr);
			}
		} catch (Exception e) {
			lastStr = target;
		}
		return lastStr;
	}
	
    public static void setViewVisibilty(View v, int mValue) {
		// Any other value is not passed to setVisibility; a message goes to standard output
		// instead.
		if(mValue == ViewUtil.GONE || mValue == ViewUtil.VISIBLE || mValue == ViewUtil.INVISIBLE) {
			if(v != null){
				v.setVisibility(mValue);	
			} else {
				System.out.print("view is null, after init view set or cast view set plz.");
			}
		} else {
			System.out.print("Can not set visibility to your type.");
		}
	} 
	
	@Deprecated
    public static boolean setEditTextByteLimited(EditText view, int maxByte) {
        boolean result = false;
        try {
            InputFilter[] lengthFilter = new InputFilter[] {new ByteFilter(maxByte,"KSC5601")};
            if(view != null){
                 view.setFilters(lengthFilter);
                 result = true;
            } else {
                System.out.print("view is null, after init view set or cast view set plz.");
            }
        }catch(Exception e) {
            System.out.print("set filters exception! \n cause by : " + e.getMessage());
        }
        return result;
    }
    
	@Deprecated
    private static class ByteFilter implements InputFilter {
        private int maxByte;
        private String CharSet;
        
        ByteFilter(int maxByte, String CharSet) {
            this.maxByte = maxByte;
            this.CharSet = CharSet;
        }
        
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Builds the text as it would be after the edit: dest before dstart, the new source
            // range, then the rest of dest from dend.
            StringBuilder sb =new StringBuilder();
            sb.append(dest.subSequence(0, dstart));
            sb.append(source.subSequence(start, end));
            sb.append(dest.subSequence(dend, dest.length()));
            
            int bytelength = 0;
            try {
                // If encoding fails, bytelength stays 0 and the input is accepted whole.
                bytelength = sb.toString().getBytes(CharSet).length;
            } catch (Exception e) {}
            
            // keep is how many input characters fit: each byte over maxByte drops one character, at
            // least one byte each. Example: maxByte 10 and result text "가나다ab" (8 bytes) after
            // typing "b" give keep = 10 - 8 + 1 = 3 > 1, so the input is accepted.
            int keep = maxByte - bytelength + (end - start);
            // Returning "" drops the input, null keeps all of it, and a subsequence keeps only its
            // first keep characters.
            if (keep < 1) {
                return "";
            } else if (keep > end-start) {
                return null; 
            } else {
                return source.subSequence(start, start+keep);
            }
        }
    }

}
