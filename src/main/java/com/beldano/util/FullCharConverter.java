package com.beldano.util;

import java.io.UnsupportedEncodingException;

/**
 * 全角半角互转
 */
public class FullCharConverter {
	/**
	 * 功 能:全角转换为半角
	 * 参 数: input 含全角的字符串
	 *	返回值：半角字符串
	 *   异 常: UnsupportedEncodingException
	 */

	public static final String full2HalfChange(String QJstr)
	        throws UnsupportedEncodingException {
	        StringBuffer outStrBuf = new StringBuffer("");
	        String Tstr = "";
	        byte[] b = null;
	        for (int i = 0; i < QJstr.length(); i++) {
	            Tstr = QJstr.substring(i, i + 1);
	            // The ideographic space lies outside the 0xFF block, so it is mapped to an ASCII
	            // space here.
	            if (Tstr.equals("　")) {
	                outStrBuf.append(" ");
	                continue;
	            }
	            // The "unicode" encoding writes a two-byte byte-order mark first, so b[2] and b[3]
	            // are the high and low byte of the character.
	            b = Tstr.getBytes("unicode");
	            // The full-width forms 0xFF01 to 0xFF5E map to ASCII; adding 32 to the low byte
	            // and zeroing the high byte gives the ASCII form, for example 0xFF21 becomes
	            // 0x0041.
	            if (b[2] == -1 && b[3] > 0 && b[3] < 0x5F) {             
	                b[3] = (byte) (b[3] + 32);
	                b[2] = 0;
	                outStrBuf.append(new String(b, "unicode"));
	            } else {
	                outStrBuf.append(Tstr);
	            }
	        }
	        return outStrBuf.toString();
	    } 

	/**
	 * 功 能:半角转换为全角
	 * 参 数: input 含半角的字符串
	 * 返回值：全角字符串
	 * 异 常: UnsupportedEncodingException
	 */

	public static final String half2Fullchange(String QJstr)
	        throws UnsupportedEncodingException {
	        StringBuffer outStrBuf = new StringBuffer("");
	        String Tstr = "";
	        byte[] b = null;
	        for (int i = 0; i < QJstr.length(); i++) {
	            Tstr = QJstr.substring(i, i + 1);
	            if (Tstr.equals(" ")) {
	                outStrBuf.append(Tstr);
	                continue;
	            }
	            b = Tstr.getBytes("unicode"); 
	            // Only printable ASCII 0x21 to 0x7E is shifted; control characters and Latin-1
	            // letters stay as they are.
	            if (b[2] == 0 && b[3] > 0x20 && b[3] < 0x7F) {
	                b[3] = (byte) (b[3] - 32);
	                b[2] = -1;            
	                outStrBuf.append(new String(b, "unicode"));
	            } else {
	                outStrBuf.append(Tstr);
	            }
	        }
	        return outStrBuf.toString();
	    } 
}
