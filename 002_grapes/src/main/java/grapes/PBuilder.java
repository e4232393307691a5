package grapes;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 执行操作命令
 * ProcessBuilder
 * Process
 */
public class PBuilder{

    //执行结果信息
    private String info   = "";
    //错误信息
    private String errInfo = "";
    // environment()获得与当前操作系统相关的环境变量
    private Map<String,String> envi = new HashMap<String,String>();

    public String getInfo(){
        return info;
    }

    public String getErrInfo(){
        return errInfo;
    }

    public Map<String,String> getEnvi(){
        return envi;
    }

    /**
     * 实时获取环境变量(default: environment())
     * @param field 字段名
     * @return String 找到的环境变量值
     * ex: getEnviValue("PATH")，可以间接获取环境变量
     */
    public String getEnviValue(String field){

        // run is called only so that envi is replaced by a fresh ProcessBuilder environment. Its
        // result is ignored.
        if ( Grapes.isEmpty(envi) )
            run("");

        //java的map进行key大小写无效的判断
        for (Iterator iterator = envi.keySet().iterator();iterator.hasNext();) {
            String key = (String) iterator.next();
            if( key.equalsIgnoreCase(field) ) {
                return envi.get(key).toString();
            }
        }
        return null;
    }

    /**
     * 实时向环境变量写入/改写内容 （追加）
     * @param envValue 待写入数据
     * ex: map("PATH":"a/script")，可以直接维护环境变量
     */
    public void setEnviValue( Map<String,String> envValue){
        if ( Grapes.isNotEmpty(envValue) ){

            for( String strEnv : envValue.keySet() ){

                // An existing non-empty value gets the new one appended after the path separator. For
                // example, PATH "a" plus "b" gives "a:b" (on Windows "a;b"). Absent or empty keys are
                // set directly.
                if ( Grapes.isNotEmpty( envi.get(strEnv) ) ){
                    // During run, envi is the builder's live environment, so writes here reach the
                    // process about to start.
                    envi.put(strEnv, envi.get(strEnv) + File.pathSeparator + envValue.get(strEnv));
                } else {
                    envi.put(strEnv, envValue.get(strEnv));
                }
            }
        }else{
            return;
        }
    }

    // 读取输入流的全部内容
    public String getStream(InputStream input){
        StringBuffer buf   = new StringBuffer();
        // This uses the platform default charset. Lines are joined with "\n" and the last line
        // break is dropped, so "a\r\nb\n" comes back as "a\nb".
        BufferedReader bfr = new BufferedReader(new InputStreamReader(input));

        try{
            String line = "";
            String sep = "";
            while((line=bfr.readLine()) != null){
                buf.append(sep).append(line);
                sep = "\n";
            }
            bfr.close();
        }catch(IOException ioe){
            System.err.println( ioe );
        }
        return buf.toString();
    }

    /**
     * 执行系统设置过程命令
     * @param strCmd 需要执行的操作命令
     * @param dir work目录
     * @param envValue 系统环境变数
     * @return boolean 命令执行结果
     */
    public boolean run(String[] strCmd,String dir,Map<String,String> envValue){
        // 调用另一个程序执行的状态
        int status;

        try {
            ProcessBuilder builder = null;
            Process process = null;

            // An empty command leaves the builder with no command. start then throws, and the
            // outer catch returns false.
            if( Grapes.isNotEmpty(strCmd) ){
                builder = new ProcessBuilder(strCmd);
            }else{
                builder = new ProcessBuilder();
            }

            if ( Grapes.isNotEmpty(dir) ){
                // the working directory of the subprocess
                builder.directory( Files.getFile(dir) );
            }

            // the standard error and standard output will be merged
            builder.redirectErrorStream(true);

            // the current process environment (environment variables) is used
            // map[PATH : a;b;c]
            envi = builder.environment();
   
            // 添加需要的环境变量
            if( Grapes.isNotEmpty(envValue) )
              setEnviValue(envValue);

            // By this point envi is this builder's environment and has replaced any earlier map.
            // Values set before the call must therefore be passed as envValue.
            try{

                // 执行过程
                process = builder.start();

                // Output is drained before waitFor so the child cannot block on a full pipe.
                // Because stderr is merged in, info holds both streams.
                info = getStream(process.getInputStream());

                // This waits for the process to exit, with no timeout.
                status = process.waitFor();
                // 程序正常返回 exit(0)
                if ( status != 0 ){
                    if( process.exitValue() != 0 )
                        return false;
                    // errorStream
                    errInfo = getStream( process.getErrorStream() );
                    return false;
                }else{
                    return true;
                }
            }catch(IOException ioe){
                return false;
            }
    
        }catch (Exception e) {
            // 运行时异常：系统内部错误
            return false;
        }
    }
/** 调用处理 */
    public boolean run(String[] strCmd,String dir){
        return run(strCmd,dir,null);
    }

    public boolean run(String[] strCmd) {
        return run(strCmd,null,null);
    }

    public boolean run(String strCmd,String dir,Map<String,String> envValue){
        // strCmd must not be null. It is trimmed before splitting, so leading and trailing spaces
        // do not produce empty arguments.
        strCmd = strCmd.trim();
        return run( Grapes.split(strCmd,"\\ "),dir,envValue );
    }

    public boolean run(String strCmd,String dir){
        return run(strCmd, dir,null);
    }

    public boolean run(String strCmd){
        return run(strCmd,null);
    }

}
