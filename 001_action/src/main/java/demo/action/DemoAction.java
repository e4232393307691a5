/*
 * Serves a demo web action whose public methods each return a result name. execute writes a
 * greeting with the client IP straight into the response. mail and upload only return their own
 * names. mailSubmit sends a mail built from request parameters. uploadSubmit copies accepted
 * uploaded files under /upload and publishes their paths as the "files" attribute. download
 * fetches a fixed remote file through the inherited file method. create keeps a "none" or "error"
 * result from the base class and turns every other result into "success".
 */
package demo.action;

import grapes.Dates;
import grapes.Files;
import grapes.Grapes;
import grapes.tools.Browser;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import jspgen.action.Action;

/**
 * ExampleAction
 * ClassName: DemoAction
 * Function: This is DemoAction
 */
public class DemoAction extends Action {

	@Override
	protected String create() {
		// A null result also becomes "success", because equalsIgnoreCase on the literal returns
		// false for null.
		String result = super.create();
		if ("none".equalsIgnoreCase(result) || "error".equalsIgnoreCase(result))
			return result;
		return "success";
	}
    
	@Override
	protected void destroy() {
		super.destroy();
	}
	
	public String execute() {
		String ip = Browser.getIP(getRequest());
		HttpServletResponse response = getResponse();
		try {
			// The client IP is the only argument formatted into the "global.access_ip" message.
			// The text is logged and also appended to the page.
			String youIp = getMessageValue("global.access_ip", new Object[]{ip});
			logger.info("日志输出："+youIp);
		    response.getWriter().write("<h2>Hello JSPGener!</h2> 这是一个  演示Action中默认方法输出页面…");
		    response.getWriter().write(" "+youIp);
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
		// The page is already written directly, so "none" is returned instead of a view name.
		return "none";
	}
	
	public String mail(){
		return "mail";
	}
	public String mailSubmit(){
		boolean isflag = false;
		Long time = Dates.getTimeMillis();
		String to = getParameter("to");
		// The send outcome alone chooses between an error with "error" and a message with
		// "success". The current milliseconds go along as the time argument.
		isflag = sendMail(to,
				getParameter("subject"), 
				getParameter("content"), 
				time);
		if(!isflag){
			addActionError("发送失败!");
			return "error";
		}
		addActionMessage("发送成功!");
		return "success";
	}
	
	public String upload(){
		return "upload";
	}
	
	public String uploadSubmit(){
		List<String> files = new ArrayList<String>();
	    if (isUpload()) {
	      String outPath, outRealPath,  realPath = getRealPath();
	      boolean isflag = false;
	      List<Map<String, Object>> list = getUploadFiles();
	      if(Grapes.isNotEmpty(list)){
	        for (Map<String, Object> map : list) {

	          // An empty entry is skipped without stopping the remaining files.
	          if (Grapes.isEmpty(map)) {
	            continue;
	          }
	          String srcName = (String)map.get("originalname");
	          File file = (File)map.get("file");
	          String srcPath = Files.format(file.getPath());
	          // The extension is probed below between dots. For example, "jpg" finds ".jpg." in
	          // ".txt.jpg.gif.", while "jp" finds nothing.
	          String srcExte = Files.getExte(file.getName());
	          long srcLength = file.length(), dateline = Dates.getTimeMillis();
	          
	          // An oversized file is logged and skipped, and the loop goes on to the next one.
	          if(srcLength > Files.getFileSizeByte("2m")){
	        	  logger.error("The file upload size limit[originalname:"+srcName+" limitSize:2M]");
	        	  continue;
	          }
	          
	          // the extension must match one allowed entry as a whole
	          if((".txt.jpg.gif"+".").indexOf("."+srcExte+".") == -1){
	        	  logger.error("The file upload type error[originalname:"+srcName+" alloweType: .txt.jpg.gif]");
	        	  continue;
	          }
	          
	          // The stored name is the current time in milliseconds plus the original extension; a
	          // name already taken moves on to the next millisecond.
	          outPath = "/upload/"+dateline+"."+srcExte;
	          // If /upload/1000.jpg exists, the loop tries 1001.jpg, then 1002.jpg, until it finds
	          // a free name.
	          while(new File(realPath+outPath).exists()){
	        	  outPath = "/upload/"+(++dateline)+"."+srcExte;
	          }
	          outRealPath = realPath+outPath;
	          // Only successful copies are added to files. They are recorded as web paths without
	          // realPath.
	          isflag = Files.copyFile(srcPath, outRealPath);
	          if(!isflag){
	        	  logger.error(getMessageValue("global.upload_error")+" File:"+outRealPath);
	        	  continue;
	          }
	          logger.info(getMessageValue("global.upload_success")+" File:"+outPath);
	          files.add(outPath);
	        }
	      }
	    }
	    // The attribute is set even for a non-upload request, as an empty list.
	    setAttribute("files", files);
	    return "list";
	}

	public String download() {
		// Only a malformed URL leads to "error". The success message reports getDownloadUri.
		try {
			URL url = new URL("http://www.xxx.com/file/0223.pdf");
			logger.info("开始下载…");
			file(url, "说明.pdf", "key");
			logger.info("下载完成，保存在："+getDownloadUri()+"目录下.");
		} catch (MalformedURLException e) {
			addActionError(e.getMessage());
			return "error";
		}
		addActionMessage("下载完成，保存在："+getDownloadUri()+"目录下.");
		return "success";
	}

}
