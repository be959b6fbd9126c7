/*
 * Standalone main that rewrites a bracketed sample string into a local variable.
 */
package com.solroria.app.investment;

public class demo {

	public static void main(String[] args) {
		String str="abc[ab[c]0d[e]fg]";
		String fen,last;
		fen=str.substring(0, str.indexOf("["));//[之前的字符区域abc
		
		last=str.substring(str.length()-1,str.length());//最后的字符区域
		

		str=str.substring(str.indexOf("[")+1 ,str.lastIndexOf("]"));
		
		str=str.replace("[", "\"");
		str=str.replace("]", "\"");
		// For the sample this builds abcab"c"0d"e"fg], since last is the final ] character.
		str=fen+str+last;
	}

}
