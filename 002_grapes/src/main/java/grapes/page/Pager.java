/*
 * Holds paging state and turns it into navigation HTML, either for a record list (totalCount,
 * pageSize, pageNumber, results) or for content split at page-break paragraphs (content,
 * contentList, pageNav). setPageName picks the link style: static html/shtml names give links such
 * as name_N.ext, with page 1 as the bare name, while other names give pageName followed by page=N.
 * The window methods (getListNumber, getListStart, getListEnd) group pages into blocks of
 * listSize, and the URL builders and bar renderers all read them. The counts, the page number and
 * the page name must be set before any bar is rendered.
 */
package grapes.page;

import grapes.Files;
import grapes.Grapes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pager {
	/** 常量定义 */
	public static final String SESSION_MAXPAGECOUNT_KEY = "maxPageCount";
	public static final String SESSION_PAGENUMBER_KEY = "pageNumber";
	public static final String SESSION_PAGENAME_KEY = "pageName";

	/** 分页规则 */
	public enum PageWay {
		off,
		aotu,
		manu
	}

	/** 排列顺序 */
	public enum Order {
		asc, desc
	}

	/**
	 * Matches a paragraph whose class attribute is pagebreak in either quote style; group 1
	 * captures its inner text. getPageNav collects that text as titles and getContents removes the
	 * whole match.
	 */
	private String pageBreak = "<p class=['|\"]pagebreak['|\"]>*(.*?)</p>";

	private PageWay pageWay; // 分页方式
	private String content = ""; // 内容
	/**
	 * One string per content page; getResult reads it by pageNumber - 1.
	 */
	private List<String> contentList = null; // 内容
	/**
	 * Set only by setPageName. When true, every URL builder uses fileName and fileExte instead of
	 * pageName.
	 */
	private boolean html = false; // 网页标识(伪)静态
	private String pageName = ""; // 文件名(含参数)
	private String fileName = ""; // html/shtml名不含扩展名
	private String fileExte = ""; // html/shtml扩展名

	private int totalCount = 0; // 总数量
	private int pageSize = 20; // 每页显示的记录数:默认20条
	private int pageCount = 1; // 总页数:默认为1
	private int pageNumber = 1; // 当前页

	private int listSize = 10; // 分页列表的数量,默认10个
	private int startPos = 0; // 每页开始记录数(+1才是结果定位)
	private int endPos = 0; // 每页结束记录数
	private int startSub = 0; // 截取开始数量
	private int endSub = 0; // 截取结束数量

	private List<?> results = null; // 结果集
	private List<String> pageNav = null; // 内容分页导航

	public String getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(String pageBreak) {
		this.pageBreak = pageBreak;
	}

	public PageWay getPageWay() {
		return pageWay;
	}

	public void setPageWay(PageWay pageWay) {
		this.pageWay = pageWay;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Removes every page-break paragraph, titles included, from the full content.
	 */
	public String getContents() {
		return content.replaceAll(getPageBreak(), "");
	}

	public List<String> getContentList() {
		return contentList;
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public boolean isHtml() {
		return html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

	public String getPageName() {
		return pageName;
	}

	/**
	 * A blank name changes nothing. In static mode only fileExte, fileName and the html flag are
	 * updated, and the pageName field keeps its previous value. In query mode the stored name must
	 * be ready to take "page=N" directly, because every URL builder simply appends that.
	 */
	public void setPageName(String pageName) {
		if (Grapes.isNotEmpty(pageName)) {
			this.fileExte = Files.getExte(pageName);
			// 判断扩展类型
			if ("html".equals(fileExte) || "shtml".equals(fileExte)) { // 有扩展名且符合类型
				setHtml(true);
				fileName = Files.getName(pageName);
			} else { // 其它类型
				setHtml(false);
				if (pageName.endsWith("?")) // 以问号结尾直接接参数
					this.pageName = pageName;
				else
					// 有问号加'&'，无问号加'?'
					this.pageName = Grapes.containsIndexOfsupp(pageName, "?", "&");
			}
		}
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExte() {
		return fileExte;
	}

	public void setFileExte(String fileExte) {
		this.fileExte = fileExte;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	// 默认20条
	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getListSize() {
		return listSize;
	}

	public void setListSize(int listSize) {
		this.listSize = listSize;
	}

	public int getStartPos() {
		return startPos;
	}

	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}

	public int getStartSub() {
		return startSub;
	}

	public void setStartSub(int startSub) {
		this.startSub = startSub;
	}

	public int getEndSub() {
		return endSub;
	}

	public void setEndSub(int endSub) {
		this.endSub = endSub;
	}

	public List<?> getResults() {
		return results;
	}

	public void setResults(List<?> results) {
		this.results = results;
	}

	/**
	 * Built lazily and then cached. Each page-break match adds its group-1 text in order of
	 * appearance. Content set later is not re-read while Grapes.isEmpty reports the cached list as
	 * non-empty.
	 */
	public List<String> getPageNav() {
		if (Grapes.isEmpty(this.pageNav)) {
			this.pageNav = new ArrayList<String>();

			Pattern pt = Pattern.compile(getPageBreak());
			Matcher mc = pt.matcher(getContent());

			while (mc.find()) {
				pageNav.add(mc.group(1));
			}

			setPageNav(pageNav);
		}
		return pageNav;
	}

	public void setPageNav(List<String> pageNav) {
		this.pageNav = pageNav;
	}

	/**
	 * 获取当前页内容
	 */
	public String getResult() {
		// Page numbers are one-based and the list is zero-based, so page 1 reads index 0.
		// contentList must be set and hold at least pageNumber entries.
		return contentList.get(getPageNumber() - 1);
	}

	// 获取本页相关长度
	public int getLength() {
		// With content present, this is the current page's text length; otherwise it is the size
		// of the result list. It is 0 when the chosen source is null.
		if (Grapes.isNotEmpty(this.content)) {
			if (getResult() != null)
				return getResult().length();
		} else {
			if (getResults() != null)
				return getResults().size();
		}
		return 0;
	}

	//// 本页相关ID
	public int getPrevID() {
		return getPageNumber() - 1;
	}

	public int getNextID() {
		return getPageNumber() + 1;
	}

	/**
	 * Gives the window of listSize pages that holds the current page. With listSize 10, pages 1 to
	 * 10 give 1, page 11 gives 10 / 10 + 1 = 2, and page 25 gives 24 / 10 + 1 = 3.
	 */
	public int getListNumber() {// 当前显示列表编号
		int i = (getPageNumber() - 1) / getListSize();
		return i <= 0 ? 1 : ++i;
	}

	public int getListCount() {
		// Floor division, so 25 pages with listSize 10 give 2.
		return getPageCount() / getListSize();
	}

	public int getListStart() {
		// First page of the current window: window 3 of size 10 gives 30 - 10 + 1 = 21.
		return getListNumber() * getListSize() - getListSize() + 1;
	}

	public int getListEnd() {
		// Last page of the window, capped at the page count: window 3 gives 30, cut to 25 when
		// there are 25 pages.
		int b = getListNumber() * getListSize();
		return b > getPageCount() ? getPageCount() : b;
	}

	public int getListPrevID() {
		// First page of the previous window, e.g. 21 - 10 = 11.
		return getListStart() - getListSize();
	}

	public int getListNextID() {
		return getListEnd() + 1;
	}

	//// 获取本页相关URL
	public String getStartURL() {
		// On page 1 the link is inert. In static mode the first page is the bare file name, since
		// it carries no _N suffix.
		String url = "javascript:void(0);";
		if (getPageNumber() > 1) {
			if (isHtml()) {
				url = escapeHtml(getFileName()) + "." + escapeHtml(getFileExte());
			} else {
				url = escapeHtml(getPageName()) + "page=" + 1;
			}
		}
		return url;
	}

	public String getEndURL() {
		String url = "javascript:void(0);";
		// Active only when there are several pages and the current page is not the last.
		if (getPageCount() > 1 && getPageNumber() < getPageCount()) {
			if (isHtml()) {
				url = escapeHtml(getFileName()) + "_" + getPageCount() + "." + escapeHtml(getFileExte());
			} else {
				url = escapeHtml(getPageName()) + "page=" + getPageCount();
			}
		}
		return url;
	}

	public String getPrevURL() {
		String url = "javascript:void(0);";
		if (getPageNumber() > 1) {
			if (isHtml()) {
				if (getPrevID() <= 1) // 自适应首页
					url = escapeHtml(getFileName()) + "." + escapeHtml(getFileExte());
				else
					url = escapeHtml(getFileName()) + "_" + getPrevID() + "." + escapeHtml(getFileExte());
			} else {
				url = escapeHtml(getPageName()) + "page=" + getPrevID();
			}
		}
		return url;
	}

	public String getNextURL() {
		String url = "javascript:void(0);";
		// The next page number is not capped here; the guard ensures it is still at most
		// pageCount.
		if (getPageNumber() < getPageCount()) {
			if (isHtml()) {
				url = escapeHtml(getFileName()) + "_" + getNextID() + "." + escapeHtml(getFileExte());
			} else {
				url = escapeHtml(getPageName()) + "page=" + getNextID();
			}
		}
		return url;
	}

	public String getListPrevURL() {
		String url = "javascript:void(0);";
		// Offered only from the second window on; e.g. on page 15 with listSize 10 it links to
		// page 1.
		if (getListNumber() > 1) {
			if (isHtml()) {
				url = escapeHtml(getFileName()) + "_" + getListPrevID() + "." + escapeHtml(getFileExte());
			} else {
				url = escapeHtml(getPageName()) + "page=" + getListPrevID();
			}
		}
		return url;
	}

	public String getListNextURL() {
		String url = "javascript:void(0);";
		// Active while the window ends before the last page; e.g. window 11 to 20 of 25 pages
		// links to page 21.
		if (getListEnd() < getPageCount()) {
			if (isHtml()) {
				url = escapeHtml(getFileName()) + "_" + getListNextID() + "." + escapeHtml(getFileExte());
			} else {
				url = escapeHtml(getPageName()) + "page=" + getListNextID();
			}
		}
		return url;
	}

	/**
	 * Overwrites listSize, so later window getters use the new size. The current page becomes an
	 * inert link. Every other page fills ${listURL} and ${listNumber} in the template, and
	 * quoteReplacement keeps any $ or backslash in a URL literal.
	 */
	public String getListURL(int listSize, String thistpl) {
		setListSize(listSize);
		String listURL = "";
		for (int i = getListStart(); i <= getListEnd(); i++) {
			if (i == getPageNumber()) {
				listURL += "<a href=\"javascript:void(0);\">" + i + "</a>";
			} else {
				if (isHtml()) {
					if (i > 1) {
						listURL += thistpl.replaceAll("\\$\\{listURL\\}", Matcher.quoteReplacement(
								escapeHtml(getFileName()) + "_" + i + "." + escapeHtml(getFileExte())))
								.replaceAll("\\$\\{listNumber\\}", i + "");
					} else {
						listURL += thistpl.replaceAll("\\$\\{listURL\\}", Matcher.quoteReplacement(
								escapeHtml(getFileName()) + "." + escapeHtml(getFileExte())))
								.replaceAll("\\$\\{listNumber\\}", i + "");
					}
				} else {
					listURL += thistpl.replaceAll("\\$\\{listURL\\}",
							Matcher.quoteReplacement(escapeHtml(getPageName()) + "page=" + i)).replaceAll(
							"\\$\\{listNumber\\}", i + "");
				}
			}
		}
		return listURL;
	}

	/**
	 * Null becomes an empty string. The ampersand is replaced first so the entities added
	 * afterwards are not escaped a second time.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private static String escapeJs(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '\\' || c == '"' || c == '\'' || c == '<' || c == '>' || c == '&' || c < 0x20
					|| c == 0x2028 || c == 0x2029)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	// 输入跳转处理
	public String getGo(String js_name) {
		// The script reaches its fields as page<js_name>.page and page<js_name>.go, so the caller
		// must wrap this output in a form with that name. The Enter key and the button both reject
		// an empty value and one above pageCount, then submit by GET to the same URL shapes the
		// link builders produce.
		StringBuffer html = new StringBuffer();
		html.append("<input type=\"text\" class=\"text tiny\" name=\"page\" value=\"\" size=\"2\"> ");
		html.append("<input type=\"button\" class=\"button blue tiny\" name=\"go\" value=\"Go\" onclick=\"go" + js_name
				+ "();\">");

		html.append("<script type=\"text/javascript\">\r\n");
		html.append("\tdocument.onkeydown = function(evt){\r\n");
		html.append("\t\tvar evt = window.event ? window.event:evt;\r\n");
		html.append("\t\tif(evt.keyCode==13){\r\n");
		html.append("\t\t\tif(page" + js_name + ".page.value == \"\"){\r\n");
		html.append("\t\t\t\talert(\"请输入页码！\");\r\n");
		html.append("\t\t\t\tpage" + js_name + ".page.focus();\r\n");
		html.append("\t\t\t\treturn false;\r\n");
		html.append("\t\t\t}\r\n");
		html.append("\t\t\tif(page" + js_name + ".page.value > " + getPageCount() + "){\r\n");
		html.append("\t\t\t\talert(\"超出页码范围！\");\r\n");
		html.append("\t\t\t\tpage" + js_name + ".page.focus();\r\n");
		html.append("\t\t\t\treturn false;\r\n");
		html.append("\t\t\t}\r\n");
		html.append("\t\t\tgo" + js_name + "();\r\n");
		html.append("\t\t}\r\n");
		html.append("\t}\r\n");
		html.append("\tfunction go" + js_name + "(){\r\n");
		html.append("\t\tif(page" + js_name + ".page.value == \"\"){\r\n");
		html.append("\t\t\talert(\"请输入页码！\");\r\n");
		html.append("\t\t\tpage" + js_name + ".page.focus();\r\n");
		html.append("\t\t\treturn false;\r\n");
		html.append("\t\t}\r\n");
		html.append("\t\tif(page" + js_name + ".page.value > " + getPageCount() + "){\r\n");
		html.append("\t\t\talert(\"超出页码范围！\");\r\n");
		html.append("\t\t\tpage" + js_name + ".page.focus();\r\n");
		html.append("\t\t\treturn false;\r\n");
		html.append("\t\t}\r\n");
		html.append("\t\tpage" + js_name + ".go.disabled = true;\r\n");
		if (isHtml()) {
			html.append("\tif(page" + js_name + ".page.value <=1){\r\n");
			html.append("\t\tpage" + js_name + ".action=\"" + escapeJs(getFileName()) + "." + escapeJs(getFileExte())
					+ "\";}else{\r\n");
			html.append("\t\tpage" + js_name + ".action=\"" + escapeJs(getFileName()) + "_\"+page" + js_name
					+ ".page.value+\"" + "." + escapeJs(getFileExte()) + "\";\r\n");
			html.append("\t}\r\n");
		} else {
			html.append("\tpage" + js_name + ".action=\"" + escapeJs(getPageName()) + "page=\"+page" + js_name
					+ ".page.value;\r\n");
		}
		html.append("\t\tpage" + js_name + ".method=\"GET\";page" + js_name + ".submit();\r\n");
		html.append("\t}\r\n");
		html.append("</script>");
		return html.toString();
	}

	/**
	 * 自定义模板页码输出
	 * 
	 * 模板支持 ${totalCount}、${pageSize}、${pageCount}、${pageNumber}、${startPos}、
	 * ${endPos}、${resultLength}、${startURL}、${endURL}、${prevURL}、${nextURL}、
	 * ${listPrevURL}、${listNextURL}，列表块 #foreach(n){... ${listURL} ${listNumber} ... #}
	 * 以及 ${go}（含 ${go} 时外层包裹 form）。
	 */
	public String getDIYPageBar(String thistpl) {
		// Current time in milliseconds gives the suffix shared by the form name and the script
		// function that getGo emits.
		String js_name = String.valueOf(Calendar.getInstance().getTimeInMillis());
		String str = thistpl.replaceAll("\\$\\{totalCount\\}", String.valueOf(getTotalCount()))
				.replaceAll("\\$\\{pageSize\\}", String.valueOf(getPageSize()))
				.replaceAll("\\$\\{pageCount\\}", String.valueOf(getPageCount()))
				.replaceAll("\\$\\{pageNumber\\}", String.valueOf(getPageNumber()))
				.replaceAll("\\$\\{startPos\\}", String.valueOf(getStartPos()))
				.replaceAll("\\$\\{endPos\\}", String.valueOf(getEndPos()))
				.replaceAll("\\$\\{resultLength\\}", String.valueOf(getLength()))

				.replaceAll("\\$\\{startURL\\}", Matcher.quoteReplacement(getStartURL()))
				.replaceAll("\\$\\{endURL\\}", Matcher.quoteReplacement(getEndURL()))
				.replaceAll("\\$\\{prevURL\\}", Matcher.quoteReplacement(getPrevURL()))
				.replaceAll("\\$\\{nextURL\\}", Matcher.quoteReplacement(getNextURL()))
				.replaceAll("\\$\\{listPrevURL\\}", Matcher.quoteReplacement(getListPrevURL()))
				.replaceAll("\\$\\{listNextURL\\}", Matcher.quoteReplacement(getListNextURL()));

		// Only the first #foreach block is expanded. Its count is a single digit and its body may
		// not contain '#'; e.g. #foreach(5){<a href="${listURL}">${listNumber}</a>#} renders a
		// five-page window.
		Pattern pt = Pattern.compile("\\#foreach\\((\\d)\\)\\{([^#]+)#\\}", Pattern.CASE_INSENSITIVE);
		Matcher mc = pt.matcher(str);
		StringBuffer sb = new StringBuffer();

		if (mc.find()) {
			String pageListTemp = mc.group(0);
			int size = Integer.parseInt(mc.group(1));
			String tpl = mc.group(2).trim();

			String pageList = getListURL(size, tpl);
			// If the list renders empty, the raw block is put back unchanged.
			if (Grapes.isEmpty(pageList)) {
				pageList = pageListTemp;
			}

			// An empty replacement copies the text before the block, and the list HTML is then
			// appended directly, so its $ and backslash characters need no quoting.
			mc.appendReplacement(sb, "");
			sb.append(pageList);
		}
		mc.appendTail(sb);
		str = sb.toString();

		// The form is added only when ${go} is present, because getGo's script looks up the form
		// by the page<js_name> name.
		if (str.indexOf("${go}") > -1) {
			str = "<form name=\"page" + js_name + "\" id=\"page" + js_name + "\">"
					+ str.replaceAll("\\$\\{go\\}", Matcher.quoteReplacement("\r\n" + getGo(js_name))) + "</form>";
		}

		return str;
	}

	/**
	 * 自动页码输出（含Go跳转）
	 */
	public String getPageBar() {
		// Fixed bar: total, first, previous, next and last links, the current and total page, and
		// the Go box inside the form that getGo needs.
		String js_name = String.valueOf(Calendar.getInstance().getTimeInMillis());
		StringBuffer html = new StringBuffer();
		html.append("<form name=\"page" + js_name + "\" id=\"page" + js_name + "\">");
		html.append("总数：<b>" + getTotalCount() + "</b> ");
		html.append("<a href=\"" + getStartURL() + "\">首页</a>");
		html.append("<a href=\"" + getPrevURL() + "\">上一页</a>");
		html.append("<a href=\"" + getNextURL() + "\">下一页</a>");
		html.append("<a href=\"" + getEndURL() + "\">尾页</a>");
		html.append(" 页次：<b><font color=\"red\">" + getPageNumber() + "</font>/" + getPageCount() + "</b>");
		html.append("\r\n" + getGo(js_name));
		html.append("</form>");
		return html.toString();
	}

	// 分页导航(标准1~2~3~...)
	public String getPageBar0() {
		// Links every page from 1 to pageCount, with each entry followed by a full-width bar. The
		// result is empty when there is only one page. The finished string goes through
		// Grapes.substringBeforeLast on that bar.
		String html = "";
		if (getPageCount() > 1) {
			for (int i = 1; i <= getPageCount(); i++) {
				if (i == getPageNumber()) {
					html += "<b>" + i + "</b>｜";
				} else {
					if (isHtml()) {
						if (i > 1) {
							html += "<a href=\"" + escapeHtml(getFileName()) + "_" + i + "." + escapeHtml(getFileExte())
									+ "\">" + i + "</a>｜";
						} else {
							html += "<a href=\"" + escapeHtml(getFileName()) + "." + escapeHtml(getFileExte()) + "\">"
									+ i + "</a>｜";
						}
					} else {
						html += "<a href=\"" + escapeHtml(getPageName()) + "page=" + i + "\">" + i + "</a>｜";
					}
				}
			}
		}
		return Grapes.substringBeforeLast(html, "｜", false);
	}

	/** 分页工具条 常规 */
	public String getPageBar1() {
		String html = "";
		// Forces a 10-page window, replacing any listSize set before; the "前/后N页" labels show this
		// size.
		setListSize(10);
		if (getPageNumber() > 1) {
			html += "<a href=\"" + getStartURL() + "\">首页</a>";
		} else {
			html += "<span class=\"off\">首页</span>";
		}
		if (getListNumber() > 1) {
			html += "<a href=\"" + getListPrevURL() + "\">前" + getListSize() + "页</a>";
		}
		for (int i = getListStart(); i <= getListEnd(); i++) {
			if (i == getPageNumber()) {
				html += "<span class=\"active\">" + i + "</span>";
			} else {
				if (isHtml()) {
					if (i > 1) {
						html += "<a href=\"" + escapeHtml(getFileName()) + "_" + i + "." + escapeHtml(getFileExte())
								+ "\">" + i + "</a>";
					} else {
						html += "<a href=\"" + escapeHtml(getFileName()) + "." + escapeHtml(getFileExte()) + "\">" + i
								+ "</a>";
					}
				} else {
					html += "<a href=\"" + escapeHtml(getPageName()) + "page=" + i + "\">" + i + "</a>";
				}
			}
		}
		if (getListEnd() < getPageCount()) {
			html += "<a href=\"" + getListNextURL() + "\">后" + getListSize() + "页</a>";
		}
		// The last-page link is active unless there is a single page or the current page is
		// already the last one.
		if (getPageCount() > 1 && getPageNumber() != getPageCount()) {
			html += "<a href=\"" + getEndURL() + "\">尾页</a>";
		} else {
			html += "<span class=\"off\">尾页</span>";
		}
		return html;
	}

}
