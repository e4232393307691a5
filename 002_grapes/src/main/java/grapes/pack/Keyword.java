package grapes.pack;

import grapes.Grapes;

import java.io.IOException;
import java.io.StringReader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.wltea.analyzer.lucene.IKAnalyzer;

public class Keyword {

	/**
	 * IKAnalyzer分词
	 * 
	 * @param input                 - 原文
	 * @param delimiter             - 分隔符
	 * @param maxKeyword            - 最大关键字数量
	 * @param forceMinKeyLength     - 关键字最小长度
	 * @param useSmart              - 智能分词
	 * @param forceMinKeyLength_eq  - 关键字长度必须等于forceMinKeyLength
	 * @return                      - 关键字 
	 */
	public static String getKeyword(String input, String delimiter, int maxKeyword, int forceMinKeyLength, boolean useSmart, boolean forceMinKeyLength_eq) {
		if (Grapes.isEmpty(input)) {
			return null;
		}
		
		StringBuffer sb = new StringBuffer();
		Analyzer analyzer = new IKAnalyzer(useSmart);
		TokenStream ts = null;
		
		try {
			ts = analyzer.tokenStream("myfield", new StringReader(input));
			CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
			// 重置TokenStream（重置StringReader）	
			ts.reset();
			
			int theMaxKeyword = 0;
			// 迭代获取分词
			while (ts.incrementToken()) {
				String value = term.toString();
				if(maxKeyword > 0) {
					if(theMaxKeyword >= maxKeyword) {
						break;
					}
				}
				if (forceMinKeyLength > 0) {
					if (forceMinKeyLength_eq) {
						if (Grapes.length(value) == forceMinKeyLength) {
							sb.append(value).append(delimiter);
							theMaxKeyword ++;							
						}
					} else {
						if (Grapes.length(value) >= forceMinKeyLength) {
							sb.append(value).append(delimiter);
							theMaxKeyword ++;							
						}
					}
				} else {
					sb.append(value).append(delimiter);
					theMaxKeyword ++;
				}

			}
			 
			// 关闭TokenStream（关闭StringReader）
			ts.end();   
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(ts != null){
				try {
					ts.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			analyzer.close();
		}
		return Grapes.removeEnd(sb.toString(), delimiter);
	}
	
	/**
	 * IKAnalyzer分词
	 * 
	 * @param input              - 原文
	 * @param delimiter          - 分隔符
	 * @param maxKeyword         - 最大关键字数量
	 * @param forceMinKeyLength  - 关键字最小长度（大于／等于）
	 * @return                   - 关键字 
	 */
	public static String getKeyword(String input, String delimiter, int maxKeyword, int forceMinKeyLength) {
		return getKeyword(input, delimiter, maxKeyword, forceMinKeyLength, true, false);
	}
	
	/**
	 * IKAnalyzer分词
	 * 
	 * @param input              - 原文
	 * @param delimiter          - 分隔符
	 * @param maxKeyword         - 最大关键字数量
	 * @return                   - 关键字 
	 */
	public static String getKeyword(String input, String delimiter, int maxKeyword) {
		return getKeyword(input, delimiter, maxKeyword, 0, true, false);
	}
	
	/**
	 * IKAnalyzer分词
	 * 
	 * @param input              - 原文
	 * @param delimiter          - 分隔符
	 * @param useSmart           - 智能分词
	 * @return                   - 关键字 
	 */
	public static String getKeyword(String input, String delimiter, boolean useSmart) {
		return getKeyword(input, delimiter, 0, 0, useSmart, false);
	}
	
	/**
	 * IKAnalyzer分词
	 * 
	 * @param input         - 原文
	 * @param delimiter     - 分隔符
	 * @return - 关键字 
	 */
	public static String getKeyword(String input, String delimiter) {
		return getKeyword(input, delimiter, 0, 0, true, false);
	}

}
