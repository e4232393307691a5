package grapes.pack.mx;

import grapes.Grapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xbill.DNS.Lookup;
import org.xbill.DNS.Record;
import org.xbill.DNS.TextParseException;
import org.xbill.DNS.Type;

/**
 * Finds mail exchanger host names for an email address or a domain. getMXList derives a query
 * domain and asks the system resolver through dnsjava's Lookup. Only when that yields nothing does
 * it fall back to MXRecords querying the given server directly, and it may then sort the names.
 * isMX and the other overloads supply defaults or test whether the list is non-empty.
 */
public class LookupMX {

	/**
	 * 判断是否以邮箱为参数(邮箱或域名)
	 * 
	 * @param server
	 *            - DNS服务器（默认查询无结果时使用）
	 * @param record
	 *            - 地址
	 * @param setDeep
	 *            - 查询等级（如：www.sina.com.cn，1级查询com.cn）
	 * @return
	 */
	public static boolean isMX(String server, String record, int setDeep) {
		List<String> mxList = getMXList(server, record, setDeep, false);
		// getMXList returns null for a host it cannot shorten, so both null and empty mean no
		// exchanger.
		return mxList != null && mxList.size() > 0 ? true : false;
	}

	/**
	 * 判断是否以邮箱为参数(邮箱或域名)
	 * 
	 * @param server
	 *            - DNS服务器（默认查询无结果时使用）
	 * @param record
	 *            - 地址
	 * @return
	 */
	public static boolean isMX(String server, String record) {
		return isMX(server, record, 1);
	}

	/**
	 * 获取MX列表
	 * 
	 * @param server
	 *            - DNS服务器（默认查询无结果时使用）
	 * @param record
	 *            - 邮箱或域名
	 * @param setDeep
	 *            - 查询等级（如：www.sina.com.cn，1级查询com.cn）
	 * @return
	 */
	public static List<String> getMXList(String server, String record, int setDeep, boolean order) {
		List<String> mxList = new ArrayList<String>();
		String[] parts = Grapes.split(record, "@");
		String domain = "";

		if (parts.length <= 1) {
			if (record.startsWith("http://")) {
				record = Grapes.removeStart(record, "http://");
			}
			String[] d = Grapes.split(record, "\\.");
			domain = "";
			int deep = setDeep + 1; // 查询等级
			if (deep >= d.length) {
				deep = d.length;
			}
			// A single-label host, or a setDeep of 0 or less, leaves deep at 1 or below and
			// returns null rather than an empty list.
			if (deep <= 1) {
				return null;
			}
			for (int i = deep - 1; i >= 0; i--) {
				if (Grapes.isNotEmpty(d[d.length - 1 - i])) {
					domain = domain + (domain == "" ? d[d.length - 1 - i] : "." + d[d.length - 1 - i]);
				}
			}
		} else {
			domain = parts[1];
		}

		Lookup mxLookup;
		try {
			mxLookup = new Lookup(domain, Type.MX);
			mxLookup.run();
			if (mxLookup.getResult() == Lookup.SUCCESSFUL) {
				Record[] records = mxLookup.getAnswers();
				for (int i = 0; i < records.length; i++) {
					// Only the exchanger host name of each answer is kept; the preference is
					// dropped.
					mxList.add(records[i].getAdditionalName().toString());
				}
			}

		} catch (TextParseException e) {
			e.printStackTrace();
		}

		// The fallback runs only when the resolver gave nothing and a server was named. Index 1 of
		// each MXRecords entry is the host name and index 0 is the preference, which is not kept.
		if (mxList.isEmpty() && Grapes.isNotEmpty(server)) {
			try {
				List<String[]> list = new MXRecords(server).getMXRecords(domain);
				for (int i = 0; i < list.size(); i++) {
					mxList.add(list.get(i)[1]);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// The sort orders names as text, not by preference.
		if (!mxList.isEmpty() && order) {
			Collections.sort(mxList, new Comparator<Object>() {
				public int compare(Object arg0, Object arg1) {
					return ((String) arg0).compareTo((String) arg1);
				}
			});
		}

		return mxList;
	}

	public static List<String> getMXList(String server, String record, int setDeep) {
		return getMXList(server, record, setDeep, false);
	}

	public static List<String> getMXList(String server, String record, boolean order) {
		return getMXList(server, record, 1, order);
	}

	/**
	 * 获取MX列表
	 * 
	 * @param server
	 *            - DNS服务器（默认查询无结果时使用）
	 * @param record
	 *            - 邮箱或域名
	 * @return
	 */
	public static List<String> getMXList(String server, String record) {
		return getMXList(server, record, 1, false);
	}

	/**
	 * 获取MX列表
	 * 
	 * @param record
	 *            - 邮箱或域名
	 * @return
	 */
	public static List<String> getMXList(String record) {
		return getMXList(null, record, 1, false);
	}
}
