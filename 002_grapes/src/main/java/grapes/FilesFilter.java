/*
 * Filters files for File.listFiles by extension and by last-modified time. accept rejects
 * Thumbs.db, then checks the extension against exts and hands any file that passes to modified.
 * modified compares File.lastModified with time according to mode.
 */
package grapes;

import java.io.File;
import java.io.FileFilter;

/**
 * 功能：文件筛选
 * 特性：扩展名过滤，修改时间过滤
 */
public class FilesFilter implements FileFilter{

    // 扩展名
    private String exts = null;
    // 修改时间
    private long time = 0;
    // 修改时间模式：before|after|current|all
    private String mode = "all";

    /**
     * Defaults are no extension filter, time 0 and mode "all", which accepts every file except
     * Thumbs.db.
     */
    public FilesFilter(){
        super();
    }

    /**
     * time is unboxed here, so it must not be null.
     */
    public FilesFilter(String exts,Long time,String mode){
        super();
        this.exts = exts;
        this.time = time.longValue();
        this.mode = mode;
    }

    /***
     * 接受文件(文件夹)范围：TRUE
     * 排除文件(文件夹)：
     * 1.扩展名
     * 2.扩展exts=*,dir
     * 3.修改时间
     * @param file 文档对象（包括文件与目录）
     */
    @Override
    public boolean accept( File file ){
	    // 文件扩展名
		String ext = Files.getExte(file.getName());
		// 排除【Thumbs.db】文件 
		if ( "Thumbs.db".equals(file.getName()) )
		  return false;
	
		// With no extension filter, or a name without an extension (as most directories have),
		// only the time rule decides.
		if ( Grapes.isEmpty(exts) || Grapes.isEmpty(ext) ){
			return modified( file,time,mode );
		}else{
			if( exts.equalsIgnoreCase("*") ){
			  return modified( file,time,mode );
			}else if ( Grapes.containsIgnoreCase(exts,ext) ){
			  return modified( file,time,mode );
			}else if( file.isDirectory() && exts.indexOf("dir")!=-1 ){
			  return modified( file,time,mode );
			}else{
			  return false;
			}
		}
    }

    /**
  	*  依据修改时间、时间模式：before|after|current|all
	* 接受文件不指定修改时间 
	*/
    public boolean modified( File file,Long time,String mode ){
    	
    	// A null time means the current time.
    	if ( time == null ) time = Dates.getTimeMillis();
    	 // 文件修改时间
    	if ( Grapes.isNotEmpty(mode) ){            
             // 最后修改时间【之前】
	         if ( "before".equalsIgnoreCase(mode) ){
	             // Times are compared in epoch milliseconds as returned by lastModified.
	             if ( file.lastModified() < time )
	               return true;
	         }else if ( "after".equalsIgnoreCase(mode) ){  // 之后
	             if ( file.lastModified() > time )
	               return true;
	         }else if ( "current".equalsIgnoreCase(mode) ){ // 【当前】
	             // "current" needs an exact millisecond match.
	             if ( file.lastModified() == time )
	               return true;
	         }else{       
	             // Any mode other than before, after or current accepts the file.
	             return true;
	         }
             // Reached when a known mode's comparison fails.
             return false;
    	}else{
    		// An empty or null mode applies no time rule.
    		return true;
        }
    }

}
