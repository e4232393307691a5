/*
 * Static helpers built on java.io and the Ant zip classes handle paths, text and object files,
 * directory listings, size text, copying, deletion and zip archives. Nearly every public entry
 * first passes its path through format, so backslashes and repeated slashes become single forward
 * slashes before a File is built. Most overloads only fill in defaults, such as an empty charset,
 * append false, filter values or a sort rule, and then delegate to one full version. The larger
 * operations reuse the smaller ones: move copies with copyFile or copyFolder and then calls
 * delete, delete empties directories through clear, and getFileList builds each row with getAttr,
 * which calls getFileSize, getList and getFileType. Most failures are printed to System.err and
 * become false, null, an empty result or a partial result instead of being thrown.
 */
package grapes;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

/**
 *
 * 文件工具类
 *
 * @see org.apache.tools.zip.ZipEntry
 * @see org.apache.tools.zip.ZipFile
 * @see org.apache.tools.zip.ZipOutputStream
 *
 */

public class Files {
    /**
     * Joins path parts and is the one separator that format writes. java.io.File accepts "/" on
     * Windows as well, so paths stay in one form on every platform. Changing this value changes
     * what format produces and every path built in this class.
     */
    private static String SEPARATOR = "/";

    /**
     * 格式化路径
     *
     * @param str
     *            字符串
     * @return String
     */
    public static String format(String str) {
        // trim drops outer whitespace. The first replace folds each run of backslashes into one
        // slash, and the second folds runs of slashes, and any backslash run left over, into one.
        // Example: " C:\dir\\sub//a.txt " becomes "C:/dir/sub/a.txt". A value that
        // Grapes.isNotEmpty rejects is returned unchanged, so null stays null.
        if (Grapes.isNotEmpty(str)) {
            str = str.trim().replaceAll("\\\\+", SEPARATOR).replaceAll("\\\\+|/+", SEPARATOR);
        }
        return str;
    }

    /**
     * 获取父目录名称
     *
     * @param path
     *            全文件名
     * @return String
     */
    public static String getParentName(String path) {
        // Works on the formatted path. With no "/" at all there is no parent part, and "" comes
        // back. Otherwise the slice runs from one past the position Grapes.lastOrdinalIndexOf
        // gives for ordinal 2 up to the position it gives for ordinal 1. A path that
        // Grapes.isNotEmpty rejects is returned as given.
        if (Grapes.isNotEmpty(path)) {
            String str = format(path);

            if (str.indexOf(SEPARATOR) == -1) {
                return "";
            } else {
                return Grapes.substring(str, Grapes.lastOrdinalIndexOf(str, SEPARATOR, 2) + 1,
                        Grapes.lastOrdinalIndexOf(str, SEPARATOR, 1));
            }
        } else {
            return path;
        }
    }

    /**
     * 获取文件全名称
     *
     * @param path
     *            全文件名
     * @param haveParam
     *            是否含请求参数 true包含 false不包含
     * @return String
     */
    public static String getFileName(String path, boolean haveParam) {
        // Takes the last "/" segment of the formatted path with Grapes.substringAfterLast. When
        // haveParam is false, that segment is then cut at its last "?" with
        // Grapes.substringBeforeLast. The cut applies only to the segment, so a "?" in an earlier
        // directory part plays no role.
        if (Grapes.isNotEmpty(path)) {
            String str = format(path);

            if (haveParam) {
                return Grapes.substringAfterLast(str, SEPARATOR, false);
            } else {
                return Grapes.substringBeforeLast(Grapes.substringAfterLast(str, SEPARATOR, false), "?", false);
            }
        } else {
            return path;
        }
    }

    /**
     * 获取文件全名称
     *
     * @param path
     *            全文件名
     * @return String
     */
    public static String getFileName(String path) {
        // Defaults haveParam to false, so text from the last "?" on is not part of the returned
        // name.
        return Files.getFileName(path, false);
    }

    /**
     * 获取文件名称
     *
     * @param path
     *            全文件名
     * @return String
     */
    public static String getName(String path) {
        // Starts from getFileName without the query, then cuts at the last "." through
        // Grapes.substringBeforeLast. The extension itself is read separately by getExte.
        return Grapes.substringBeforeLast(getFileName(path, false), ".", false);
    }

    /**
     * 获取文件后缀
     *
     * @param path
     *            全文件名
     * @return String
     */
    public static String getExte(String path) {
        // The query part is removed before the "." is searched for, so a dot inside "?a=1.2"
        // cannot become the extension. The result is lower-cased, so callers can compare it with
        // lower-case literals. null stands for both an empty path and a path with no extension
        // found.
        if (Grapes.isNotEmpty(path)) {
            String str = Grapes.substringAfterLast(Grapes.substringBeforeLast(format(path), "?", false), ".");
            if (Grapes.isNotEmpty(str)) {
                return str.toLowerCase();
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 根据路径获取文件
     *
     * @param path
     *            全文件名
     * @return File
     */
    public static File getFile(String path) {
        // Returns a File only when something, file or directory, exists at the formatted path
        // right now. An empty path and a missing target both give null, so callers must check for
        // null before using the result.
        if (Grapes.isEmpty(path)) {
            return null;
        } else {
            File file = new File(format(path));
            if (file.exists()) {
                return file;
            } else {
                return null;
            }
        }
    }

    /**
     * 获取URL返回内容
     *
     * @param urlString
     *            URL 地址
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return String
     */
    public static String getURLText(String urlString, String charset) {
        // An empty charset falls back to Grapes.CHARSET before any decoding happens.
        if (Grapes.isEmpty(charset)) {
            charset = Grapes.CHARSET;
        }
        StringBuffer result = new StringBuffer();// 返回数据
        String line = null;
        BufferedReader reader = null;

        try {
            // No connect or read timeout is set here, so the defaults of the URLConnection apply.
            URLConnection urlConnection = new URL(urlString).openConnection();
            InputStream inputStream = urlConnection.getInputStream();
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));

            // readLine strips each line terminator, and "\n" is appended instead. Responses with
            // "\r\n" therefore come back with "\n" only, and any non-empty body ends in "\n".
            while ((line = reader.readLine()) != null) {
                result.append(line + "\n");
            }
            reader.close();
            return result.toString();
        } catch (MalformedURLException e) {
            System.err.println(e);
        } catch (IOException e) {
            System.err.println(e);
        }
        return null;
    }

    /**
     * 获取URL返回内容(默认 Grapes.CHARSET)
     *
     * @param urlString
     *            URL 地址
     * @return String
     */
    public static String getURLText(String urlString) {
        // Passes null, so the charset check in the two-argument version picks Grapes.CHARSET.
        return Files.getURLText(urlString, null);
    }

    /**
     * 序列化到文件中
     *
     * @param path
     *            文件名
     * @param object
     *            序列化对象
     * @return boolean
     */
    public static boolean serialize(String path, Object object) {
        // Missing parent directories are created first, then the file itself. Any exception from
        // creating, opening or writing is printed and reported as false. The object and everything
        // it references must be Serializable; otherwise writeObject throws and false is returned.
        if (Grapes.isEmpty(path)) {
            return false;
        } else {
            try {
                File file = new File(format(path));
                File parent = file.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                file.createNewFile();

                // FileOutputStream opened without append replaces any earlier content, so the file
                // ends up holding only this one object.
                FileOutputStream out = new FileOutputStream(file);
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(out);

                objectOutputStream.writeObject(object);

                objectOutputStream.close();
                out.close();
                return true;
            } catch (Exception e) {
                System.err.println(e);
                return false;
            }
        }
    }

    /**
     * 获取对象的序列化内容
     *
     * @param path
     *            序列化文件名
     * @return Object
     */
    public static Object unserialize(String path) {
        // Returns null when the path is empty, when the file is missing, or when reading fails in
        // any way, including a stored class that cannot be found on the class path. A null result
        // cannot be told apart from a stored null.
        if (Grapes.isEmpty(path)) {
            return null;
        } else {
            File file = new File(format(path));
            if (file.exists()) {
                try {
                    FileInputStream fin = new FileInputStream(file);
                    ObjectInputStream objectInputStream = new ObjectInputStream(fin);

                    // Returns the single object that serialize wrote. Callers cast it to the type
                    // they stored.
                    Object object = objectInputStream.readObject();
                    objectInputStream.close();
                    fin.close();
                    return object;
                } catch (Exception e) {
                    System.err.println(e);
                    return null;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * 将文本内容写入文件
     *
     * @param file
     *            写入文件
     * @param content
     *            文件内容
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return boolean
     */
    public static boolean writeFile(File file, String content, String charset) {
        // Delegates with append false, so the file is replaced rather than extended.
        return writeFile(file, content, charset, false);
    }

    /**
     * 将文本内容写入文件
     *
     * @param path
     *            写入文件路径
     * @param content
     *            文件内容
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return boolean
     */
    public static boolean writeFile(String path, String content, String charset) {
        // The String overloads format the path and build a File. They then share the same
        // four-argument version as the File overloads.
        return writeFile(new File(format(path)), content, charset, false);
    }

    /**
     * 将文本内容写入文件
     *
     * @param file
     *            写入文件
     * @param content
     *            文件内容
     * @return boolean
     */
    public static boolean writeFile(File file, String content) {
        // Passes an empty charset, which leaves the choice of Grapes.CHARSET to the Grapes.isEmpty
        // check in the four-argument version.
        return writeFile(file, content, "", false);
    }

    /**
     * 将文本内容写入文件 (默认 Grapes.CHARSET)
     *
     * @param path
     *            写入文件路径
     * @param content
     *            文件内容
     * @return boolean
     */
    public static boolean writeFile(String path, String content) {
        return writeFile(new File(format(path)), content, "", false);
    }

    /**
     * 将文本内容写入文件
     *
     * @param file
     *            写入文件
     * @param content
     *            文件内容
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @param append
     *            追加或覆盖 true-追加 false-覆盖
     * @return boolean
     */
    public static boolean writeFile(File file, String content, String charset, boolean append) {
        // Every other writeFile overload in this class ends up here.
        if (Grapes.isEmpty(charset)) {
            charset = Grapes.CHARSET;
        }

        try {
            // createNewFile is tried only when the file is missing. Its parent directory must
            // already exist; otherwise the IOException is printed and false is returned.
            if (!file.exists()) {
                file.createNewFile();
            }

            // append chooses between adding to the end of the file and replacing its content. The
            // writer chain encodes the text in the chosen charset and buffers it.
            FileOutputStream stream = new FileOutputStream(file, append);
            OutputStreamWriter writer = new OutputStreamWriter(stream, charset);
            BufferedWriter bufferedWriter = new BufferedWriter(writer);

            // tryLock gives null while another program holds a lock on the file; then nothing is
            // written and false is returned.
            FileLock lock = stream.getChannel().tryLock();

            // The content is written and flushed while the lock is held, and the lock is released
            // before the streams are closed.
            if (lock != null && lock.isValid()) {
                bufferedWriter.write(content);
                bufferedWriter.flush();
                lock.release();
            }
            bufferedWriter.flush();
            writer.flush();
            stream.flush();
            bufferedWriter.close();
            writer.close();
            stream.close();
            // The return value tells only whether a lock was obtained. Content is written exactly
            // in that case.
            return lock != null;
        } catch (IOException | OverlappingFileLockException e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * 将文本内容写入文件
     *
     * @param path
     *            写入文件路径
     * @param content
     *            文件内容
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @param append
     *            追加或覆盖 true-追加 false-覆盖
     * @return boolean
     */
    public static boolean writeFile(String path, String content, String charset, boolean append) {
        // Formats the path and passes all four values on unchanged.
        return writeFile(new File(format(path)), content, charset, append);
    }

    /**
     * 将文本内容写入文件
     *
     * @param file
     *            写入文件
     * @param content
     *            文件内容
     * @param append
     *            追加或覆盖 true-追加 false-覆盖
     * @return boolean
     */
    public static boolean writeFile(File file, String content, boolean append) {
        // Empty charset, so Grapes.CHARSET is chosen in the four-argument version, with the
        // caller's append flag.
        return writeFile(file, content, "", append);
    }

    /**
     * 将文本内容写入文件
     *
     * @param path
     *            写入文件路径
     * @param content
     *            文件内容
     * @param append
     *            追加或覆盖 true-追加 false-覆盖
     * @return boolean
     */
    public static boolean writeFile(String path, String content, boolean append) {
        // Same as the File version, after formatting the path.
        return writeFile(new File(format(path)), content, "", append);
    }

    /**
     * 读取文本文件内容
     *
     * @param file
     *            读取文件
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return String
     */
    public static String readFile(File file, String charset) {
        // Reads line by line in the given charset and joins the lines with "\n". A null or missing
        // file gives "" instead of an error.
        if (Grapes.isEmpty(charset)) {
            charset = Grapes.CHARSET;
        }
        StringBuffer result = new StringBuffer();
        String line;
        FileInputStream stream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;

        if (file != null && file.exists()) {
            try {
                stream = new FileInputStream(file);
                reader = new InputStreamReader(stream, charset);
                bufferedReader = new BufferedReader(reader);
                line = null;

                // readLine drops "\r", "\n" or "\r\n", so Windows line ends come back as "\n".
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }
            } catch (IOException e) {
                // A read error is printed, and the lines read before it are still returned.
                System.err.println(e);
            } finally {
                // The close calls sit in finally, so the file handle is released on both the
                // normal path and the error path.
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
        // trim removes the "\n" added after the last line, and also any whitespace at the start or
        // end of the file itself. Example: lines "  a", "b" and "" build "  a\nb\n\n", which comes
        // back as "a\nb".
        return result.toString().trim();
    }

    /**
     * 读取文本文件内容
     *
     * @param path
     *            读取文件路径
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return String
     */
    public static String readFile(String path, String charset) {
        // Formats the path and uses the File version.
        return readFile(new File(format(path)), charset);
    }

    /**
     * 读取文本文件内容(默认 Grapes.CHARSET)
     *
     * @param file
     *            读取文件
     * @return String
     */
    public static String readFile(File file) {
        // Empty charset, so Grapes.CHARSET is chosen in the two-argument version.
        return readFile(file, "");
    }

    /**
     * 读取文本文件内容(默认 Grapes.CHARSET)
     *
     * @param path
     *            读取文件路径
     * @return String
     */
    public static String readFile(String path) {
        // Formats the path and reads with the default charset.
        return readFile(new File(format(path)), "");
    }

    /**
     * 读取文本文件内容
     *
     * @param file
     *            读取文件
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @param fileLength
     *            读取指定长度
     * @return String
     */
    public static String readFile(File file, String charset, int fileLength) {
        // Unlike the line-based readFile, this version decodes raw bytes, keeps line ends exactly
        // as they are in the file and does not trim.
        if (Grapes.isEmpty(charset)) {
            charset = Grapes.CHARSET;
        }
        FileInputStream inputFileStream = null;
        BufferedInputStream inputBufferedStream = null;

        try {
            inputFileStream = new FileInputStream(file);
            inputBufferedStream = new BufferedInputStream(inputFileStream);

            // fileLength sets the buffer size. A negative value throws NegativeArraySizeException,
            // which the catch turns into null, as it does for a null or missing file.
            byte[] dataBuffer = new byte[fileLength];

            // One read call fills at most fileLength bytes. The string below is decoded from the
            // whole buffer, so any bytes the call did not fill stay zero. A length that ends
            // inside a multi-byte character leaves that character incomplete in the decoded text.
            inputBufferedStream.read(dataBuffer, 0, fileLength);

            return new String(dataBuffer, charset);
        } catch (Exception e) {
            System.err.println(e);
            return null;
        } finally {
            try {
                if (inputBufferedStream != null) {
                    inputBufferedStream.close();
                }
                if (inputFileStream != null) {
                    inputFileStream.close();
                }
            } catch (IOException e) {
                System.err.println(e);
            }
        }
    }

    /**
     * 读取文本文件内容
     *
     * @param path
     *            读取文件路径
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @param fileLength
     *            读取指定长度
     * @return String
     */
    public static String readFile(String path, String charset, int fileLength) {
        // Formats the path and reads fileLength bytes through the File version.
        return readFile(new File(format(path)), charset, fileLength);
    }

    /**
     * 读取文本内容到数据
     *
     * @param file
     *            读取文件
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return List<String>
     */
    public static List<String> readFileList(File file, String charset) {
        // Returns one entry per line, without its terminator, in file order. A null or missing
        // file gives an empty list, and a read error returns the lines collected before it.
        if (Grapes.isEmpty(charset)) {
            charset = Grapes.CHARSET;
        }

        List<String> dataList = new ArrayList<String>();

        if (file != null && file.exists()) {
            FileInputStream stream = null;
            InputStreamReader reader = null;
            BufferedReader bufferedReader = null;

            try {
                stream = new FileInputStream(file);
                reader = new InputStreamReader(stream, charset);
                bufferedReader = new BufferedReader(reader);

                String line = null;

                while ((line = bufferedReader.readLine()) != null) {
                    dataList.add(line);
                }
            } catch (IOException e) {
                System.err.println(e);
            } finally {
                try {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }
                    if (reader != null) {
                        reader.close();
                    }
                    if (stream != null) {
                        stream.close();
                    }
                } catch (IOException e) {
                    System.err.println(e);
                }
            }
        }
        return dataList;
    }

    /**
     * 读取文本内容到数据
     *
     * @param path
     *            读取文件路径
     * @param charset
     *            字符集(默认 Grapes.CHARSET)
     * @return List<String>
     */
    public static List<String> readFileList(String path, String charset) {
        // Formats the path and hands it to the File version.
        return readFileList(new File(format(path)), charset);
    }

    /**
     * 获取文件资源文件(Jar读取或者资源文件获取)
     *
     * @param fileName
     *            资源文件
     * @return InputStream
     */
    public static InputStream getResourceAsStream(String fileName) {
        // One leading "/" is removed because ClassLoader resource names are relative to the class
        // path root and do not start with a slash. Example: "/conf/app.properties" is looked up as
        // "conf/app.properties".
        String name = fileName.startsWith(SEPARATOR) ? fileName.substring(1) : fileName;
        InputStream stream = null;

        try {
            // Uses the current thread's context class loader, which finds resources in jars as
            // well as in directories on its class path. When that loader is null, the stream stays
            // null.
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            if (classLoader != null) {
                stream = classLoader.getResourceAsStream(name);
            }
            // The exception is thrown only to be caught and printed just below. The caller still
            // receives null for a missing resource and must check for it.
            if (stream == null) {
                throw new FileNotFoundException(fileName + " not found");
            }
        } catch (FileNotFoundException e) {
            System.err.println(e);
        }
        return stream;
    }

    /**
     * 获取文件属性
     *
     * @param path
     *            路径
     * @return Map<String,Object>
     */
    public static Map<String, Object> getAttr(String path) {
        // The size fields go into the map before the try, so "length" and "size" are present even
        // when the catch returns early. For a directory, "length" is the recursive total from
        // getFileSize.
        String filePath = format(path);
        Map<String, Object> info = new HashMap<String, Object>();
        Long fileLength = Files.getFileSize(filePath);

        info.put("length", fileLength);
        info.put("size", Files.getFileSizeUnit(fileLength));

        try {
            File file = new File(filePath);

            // These keys come straight from java.io.File. "lastTime" is lastModified passed
            // through Dates.parseString, and lastModified is 0 for a missing file.
            info.put("isExists", file.exists());
            info.put("isRead", file.canRead());
            info.put("isWrite", file.canWrite());
            info.put("isDirectory", file.isDirectory());
            info.put("isFile", file.isFile());
            info.put("isHidden", file.isHidden());
            info.put("isAbsolute", file.isAbsolute());
            info.put("name", file.getName());
            info.put("path", file.getPath());
            info.put("absolutePath", file.getAbsolutePath());
            info.put("parent", file.getParent());
            info.put("lastTime", Dates.parseString(Long.valueOf(file.lastModified())));

            // The casts read back the Boolean values just stored. A directory gets "list", its
            // child names from getList, and the fixed extension "dir", which getFileType maps to
            // the directory label.
            if ((boolean) info.get("isDirectory")) {
                info.put("list", Files.getList(filePath));
                info.put("exte", "dir");
            }

            if ((boolean) info.get("isFile")) {
                // Files take the text after the last "." of their name. An empty result is
                // replaced by "", so getFileType, which calls equalsIgnoreCase on its argument,
                // still receives a String.
                String exte = Grapes.substringAfterLast(file.getName(), ".", false);
                if (Grapes.isEmpty(exte)) {
                    exte = "";
                }
                info.put("exte", exte);
            }

            // The label depends on "exte", and each branch above sets it for an existing file or
            // directory.
            info.put("type", Files.getFileType((String) info.get("exte")));
            return info;
        } catch (Exception e) {
            System.err.println(e);
            return info;
        }
    }

    /**
     * 获取路径下文件列表
     *
     * @param path
     *            路径
     * @param nameFilter
     *            文件名过滤 例如: 文件名.exte 或者 文件名* 或者 *.exte
     * @param lastTimeFilter
     *            文件时间过滤
     * @param typeFilter
     *            文件类型过滤 before-之前 after-之后 current -当前 all-全部
     * @param sortRule
     *            排序规则 时间time 大小size 名称name asc升序 desc降序
     * @param startSize
     *            分页开始数
     * @param endSize
     *            分页结束数
     * @return List<Map<String, Object>>
     */
    public static List<Map<String, Object>> getFileList(String path, String nameFilter, Long lastTimeFilter,
            String typeFilter, String sortRule, int startSize, int endSize) {
        // Lists the directory through FilesFilter, sorts the entries, applies paging, then builds
        // one getAttr map per entry. A missing directory gives an empty list, and an exception
        // returns whatever rows were collected before it.
        String filePath = format(path);
        List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();

        try {
            File directory = new File(filePath);
            if (directory.exists()) {
                // FilesFilter decides which entries are kept, from nameFilter, lastTimeFilter and
                // typeFilter.
                File[] list = directory.listFiles(new FilesFilter(nameFilter, lastTimeFilter, typeFilter));

                // trim lets a value such as " name asc " still match the startsWith and endsWith
                // checks below.
                if (Grapes.isNotEmpty(sortRule)) {
                    sortRule = sortRule.trim();
                }

                // The rule is read by prefix and suffix. A "name" prefix sorts by name, a "size"
                // prefix by length, and anything else by modification time. An "asc" suffix sorts
                // ascending, and anything else sorts descending, so "time desc", "time" and "xyz"
                // all put the newest entries first. Each comparator places directories ahead of
                // files before comparing the key.
                if (sortRule.startsWith("name")) {
                    // 名称排序
                    if (sortRule.endsWith("asc")) {
                        // Arrays.sort on objects is stable, so entries with equal keys keep the
                        // order that listFiles returned them in.
                        Arrays.sort(list, new Comparator<File>() {
                            public int compare(File o1, File o2) {
                                if (o1.isDirectory() && o2.isFile())
                                    return -1;
                                if (o1.isFile() && o2.isDirectory())
                                    return 1;
                                // String.compareTo compares char values and is case-sensitive, so
                                // upper-case names sort before lower-case ones; "Zeta" comes
                                // before "alpha".
                                return o1.getName().compareTo(o2.getName());
                            }
                        });
                    } else {
                        Arrays.sort(list, new Comparator<File>() {
                            public int compare(File o1, File o2) {
                                if (o1.isDirectory() && o2.isFile())
                                    return -1;
                                if (o1.isFile() && o2.isDirectory())
                                    return 1;
                                return o2.getName().compareTo(o1.getName());
                            }
                        });
                    }
                } else if (sortRule.startsWith("size")) {
                    // 大小
                    if (sortRule.endsWith("asc")) {
                        Arrays.sort(list, new Comparator<File>() {
                            public int compare(File f1, File f2) {
                                if (f1.isDirectory() && f2.isFile())
                                    return -1;
                                if (f1.isFile() && f2.isDirectory())
                                    return 1;
                                // Files compare by their length in bytes. The value File.length
                                // gives for a directory is unspecified, so directories have no
                                // meaningful size order among themselves.
                                return Long.valueOf(f1.length()).compareTo(Long.valueOf(f2.length()));
                            }
                        });
                    } else {
                        Arrays.sort(list, new Comparator<File>() {
                            public int compare(File f1, File f2) {
                                if (f1.isDirectory() && f2.isFile())
                                    return -1;
                                if (f1.isFile() && f2.isDirectory())
                                    return 1;
                                return Long.valueOf(f2.length()).compareTo(Long.valueOf(f1.length()));
                            }
                        });
                    }
                } else {
                    // 时间
                    if (sortRule.endsWith("asc")) {
                        Arrays.sort(list, new Comparator<File>() {
                            public int compare(File f1, File f2) {
                                if (f1.isDirectory() && f2.isFile())
                                    return -1;
                                if (f1.isFile() && f2.isDirectory())
                                    return 1;
                                // lastModified is in milliseconds since the epoch, so older
                                // entries come first in this ascending branch.
                                return Long.valueOf(f1.lastModified()).compareTo(Long.valueOf(f2.lastModified()));
                            }
                        });
                    } else {
                        Arrays.sort(list, new Comparator<File>() {
                            public int compare(File f1, File f2) {
                                if (f1.isDirectory() && f2.isFile())
                                    return -1;
                                if (f1.isFile() && f2.isDirectory())
                                    return 1;
                                return Long.valueOf(f2.lastModified()).compareTo(Long.valueOf(f1.lastModified()));
                            }
                        });
                    }

                }
                // Paging treats startSize as 1-based and endSize as an inclusive end, and applies
                // when endSize is positive and not below startSize; otherwise the whole listing is
                // returned. With 50 entries, start 21 and end 40 give i=20, j=40, which is items 21
                // to 40. Start 0 or start 1 with end 20 both give the first 20 items, and start 5
                // with end 5 gives item 5.
                int i = 0, j = list.length;

                if (endSize > 0 && endSize >= startSize) {
                    if (startSize > 0) {
                        i = startSize - 1;
                    }
                    if (endSize < j) {
                        j = endSize;
                    }
                }

                for (; i < j; i++) {
                    // Each row's path is rebuilt from filePath and the entry name, so getAttr
                    // receives a path in the same form as the others. For a directory, getAttr
                    // runs getFileSize over its whole subtree, so each extra row can cost a full
                    // tree walk.
                    infoList.add(Files.getAttr(filePath + SEPARATOR + list[i].getName()));
                }
                return infoList;
            } else {
                return infoList;
            }
        } catch (Exception e) {
            System.err.println(e);
            return infoList;
        }
    }

    /**
     * 获取路径下文件列表
     *
     * @param path
     *            路径
     * @param nameFilter
     *            文件名过滤 例如: 文件名.exte 或者 文件名* 或者 *.exte
     * @param sortRule
     *            排序规则 时间time 大小size 名称name asc升序 desc降序
     * @param startSize
     *            分页开始数
     * @param endSize
     *            分页结束数
     * @return List<Map<String,Object>>
     */
    public static List<Map<String, Object>> getFileList(String path, String nameFilter, String sortRule, int startSize,
            int endSize) {
        // Passes 0L as the time filter and "all" as the type filter to FilesFilter.
        return Files.getFileList(path, nameFilter, 0L, "all", sortRule, startSize, endSize);
    }

    /**
     * 获取路径下文件列表 默认排序时间desc 分页截获前20
     *
     * @param path
     *            路径
     * @param nameFilter
     *            文件名过滤 例如: 文件名.exte 或者 文件名* 或者 *.exte
     * @return List<Map<String,Object>>
     */
    public static List<Map<String, Object>> getFileList(String path, String nameFilter) {
        // "time desc" with start 0 and end 20 gives the 20 most recently modified entries, with
        // directories ahead of files.
        return Files.getFileList(path, nameFilter, "time desc", 0, 20);
    }

    /**
     * 获取目录下所有文件
     *
     * @param path
     *            路径
     * @return String[]
     */
    public static String[] getList(String path) {
        // null covers both a missing path and a plain file. An existing directory gives its child
        // names only, in the order File.list returns them, which is not guaranteed to be sorted.
        String filePath = format(path);
        File file = new File(filePath);

        if (file.exists() == false) {
            return null;
        } else {
            if (file.isDirectory()) {
                return file.list();
            } else {
                return null;
            }
        }
    }

    /**
     * 取得文件大小
     *
     * @param path
     *            路径
     * @return Long
     */
    public static Long getFileSize(String path) {
        // Returns 0 for a missing path, the length of a plain file, or, for a directory, the sum
        // over every regular file beneath it, found by recursing into each subdirectory. Directory
        // entries themselves add nothing to the total.
        String filePath = format(path);
        long size = 0;
        File file = new File(filePath);

        if (file.exists() == false) {
            return new Long(0);
        } else {
            if (file.isDirectory() == false) {
                return Math.abs(file.length());
            } else {
                String flist[] = file.list();
                File temp = null;

                for (int i = 0; i < flist.length; i++) {
                    // The trailing-separator check keeps a doubled "/" out of child paths. The
                    // recursive call below can append "/" every time because format, at the top of
                    // that call, collapses any doubled slash.
                    if (filePath.endsWith(SEPARATOR)) {
                        temp = new File(filePath + flist[i]);
                    } else {
                        temp = new File(filePath + SEPARATOR + flist[i]);
                    }
                    if (temp.isFile()) {
                        size = size + Math.abs(temp.length());
                    }
                    if (temp.isDirectory()) {
                        size = size + Files.getFileSize(filePath + SEPARATOR + flist[i]);
                    }
                }
                return size;
            }
        }
    }

    /**
     * 取得文件大小单位
     *
     * @param fileSize
     *            文件大小
     * @return String
     */
    public static String getFileSizeUnit(Long fileSize) {
        // Returns "" when Grapes.isEmpty accepts the value. Each step divides by a power of 1024
        // and rounds to two decimals by multiplying by 100, rounding and dividing by 100.0. So 500
        // gives "500B", 1536 gives 1.5 and "1.5K", and 1048575 rounds up to "1024.0K" because it
        // sits just below the 2^20 limit for "M". The limits are 2^10, 2^20, 2^30 and 2^40 bytes.
        String size = "";
        if (Grapes.isEmpty(fileSize)) {
            return size;
        }

        if (fileSize < 1024L) {
            size = fileSize + "B";
        } else if (fileSize < 1048576L) {
            size = Math.round((double) fileSize / 1024.0 * 100) / 100.0 + "K";
        } else if (fileSize < 1073741824L) {
            size = Math.round((double) fileSize / 1048576.0 * 100) / 100.0 + "M";
        } else if (fileSize < 1099511627776L) {
            size = Math.round((double) fileSize / 1073741824.0 * 100) / 100.0 + "G";
        } else {
            size = Math.round((double) fileSize / 1099511627776.0 * 100) / 100.0 + "T";
        }
        return size;
    }

    /**
     * 取得文件大小(Byte)
     *
     * @param fileSizeUnit
     *            文件大小
     * @return long
     */
    public static long getFileSizeByte(String fileSizeUnit) {
        // Works for whole numbers only. After upper-casing, the whole text must be digits followed
        // by at most one of B, K, M, G or T. "10k" gives 10240, "2M" gives 2097152 and "10" gives
        // 10. Anything else, such as "1.5K", "10 K" or "10KB", gives 0.
        long size = 0;
        if (Grapes.isEmpty(fileSizeUnit)) {
            return size;
        }
        String str = fileSizeUnit.toUpperCase();
        Matcher match = Pattern.compile("\\d+([BKMGT]?)").matcher(str);

        if (match.matches()) {
            String unit = match.group(1);
            // replaceAll treats unit as a regular expression, which works here because unit is a
            // single letter or empty. With no unit, the empty pattern matches between characters
            // and inserts nothing, so the digits come back unchanged.
            String num = str.replaceAll(unit, "");

            if (unit.equals("T")) {
                // Long.valueOf makes the product long from the first factor, so the int literals
                // are multiplied as longs. A digit run too long for a long makes Long.valueOf
                // throw NumberFormatException, which this method does not catch.
                size = Long.valueOf(num) * 1024 * 1024 * 1024 * 1024;
            } else if (unit.equals("G")) {
                size = Long.valueOf(num) * 1024 * 1024 * 1024;
            } else if (unit.equals("M")) {
                size = Long.valueOf(num) * 1024 * 1024;
            } else if (unit.equals("K")) {
                size = Long.valueOf(num) * 1024;
            } else if (unit.equals("B")) {
                size = Long.valueOf(num);
            } else {
                size = Long.valueOf(num);
            }
        }
        return size;
    }

    /**
     * 取得文件类型中文
     *
     * @param exte
     *            扩展名
     * @return String
     */
    public static String getFileType(String exte) {
        // Matches the extension without regard to case and returns a display label. "dir" is the
        // value getAttr sets for directories, and any value not listed gives "未知". The argument
        // must not be null, since equalsIgnoreCase is called on it.
        if (exte.equalsIgnoreCase("dir")) {
            return "目录";
        } else if (exte.equalsIgnoreCase("gif")) {
            return "GIF 图像";
        } else if (exte.equalsIgnoreCase("htm")) {
            return "HTML 文件";
        } else if (exte.equalsIgnoreCase("html")) {
            return "HTML 文件";
        } else if (exte.equalsIgnoreCase("shtml")) {
            return "SHTML 文件";
        } else if (exte.equalsIgnoreCase("jsp")) {
            return "JSP 脚本";
        } else if (exte.equalsIgnoreCase("php")) {
            return "PHP 脚本";
        } else if (exte.equalsIgnoreCase("asp")) {
            return "ASP 脚本";
        } else if (exte.equalsIgnoreCase("cgi")) {
            return "CGI 脚本";
        } else if (exte.equalsIgnoreCase("do")) {
            return "DO 文件";
        } else if (exte.equalsIgnoreCase("swf")) {
            return "Flash 动画";
        } else if (exte.equalsIgnoreCase("xml")) {
            return "XML 文档";
        } else if (exte.equalsIgnoreCase("jpg")) {
            return "JPEG 图像";
        } else if (exte.equalsIgnoreCase("jpeg")) {
            return "JPEG 图像";
        } else if (exte.equalsIgnoreCase("bmp")) {
            return "BMP 图像";
        } else if (exte.equalsIgnoreCase("tif")) {
            return "TIF 文件";
        } else if (exte.equalsIgnoreCase("js")) {
            return "JavaScript 客户端脚本";
        } else if (exte.equalsIgnoreCase("doc")) {
            return "Word 文档";
        } else if (exte.equalsIgnoreCase("mp3")) {
            return "MP3 格式声音";
        } else if (exte.equalsIgnoreCase("rar")) {
            return "WinRAR 压缩文件";
        } else if (exte.equalsIgnoreCase("psd")) {
            return "Photoshop 文档";
        } else if (exte.equalsIgnoreCase("png")) {
            return "Firewords 文档";
        } else if (exte.equalsIgnoreCase("pdf")) {
            return "Acrobat 文档";
        } else if (exte.equalsIgnoreCase("zip")) {
            return "ZIP 压缩文件";
        } else if (exte.equalsIgnoreCase("7z")) {
            return "7-ZIP 压缩文件";
        } else if (exte.equalsIgnoreCase("rar")) {
            return "WinRAR 压缩文件";
        } else if (exte.equalsIgnoreCase("rm")) {
            return "RealMedia";
        } else if (exte.equalsIgnoreCase("rmvb")) {
            return "RealVideo VBR";
        } else if (exte.equalsIgnoreCase("wav")) {
            return "波形声音";
        } else if (exte.equalsIgnoreCase("mid")) {
            return "MIDI 序列";
        } else if (exte.equalsIgnoreCase("midi")) {
            return "MIDI 序列";
        } else if (exte.equalsIgnoreCase("mpg")) {
            return "电影剪辑";
        } else if (exte.equalsIgnoreCase("mpeg")) {
            return "电影剪辑";
        } else if (exte.equalsIgnoreCase("asf")) {
            return "Windows Media 音频/视频文件";
        } else if (exte.equalsIgnoreCase("asx")) {
            return "Windows Media 音频/视频播放列表";
        } else if (exte.equalsIgnoreCase("mov")) {
            return "QuickTime 影片";
        } else if (exte.equalsIgnoreCase("xls")) {
            return "Excel 工作表";
        } else if (exte.equalsIgnoreCase("chm")) {
            return "已编译的 HTML 帮助文件";
        } else if (exte.equalsIgnoreCase("hlp")) {
            return "帮助文件";
        } else if (exte.equalsIgnoreCase("class")) {
            return "Java 类";
        } else if (exte.equalsIgnoreCase("jar")) {
            return "Java 应用程序";
        } else if (exte.equalsIgnoreCase("exe")) {
            return "Win 应用程序";
        } else if (exte.equalsIgnoreCase("txt")) {
            return "文本文档";
        } else {
            return "未知";
        }
    }

    /**
     * 创建文件夹 若文件夹不存在则创建文件夹
     *
     * @param path
     *            路径
     * @return File
     */
    public static File createFolder(String path) {
        // mkdirs creates any missing parent directories too. Its result is not checked, so the
        // File is returned whether or not the directory now exists; null follows only from an
        // exception.
        File file = null;
        String filePath = format(path);

        try {
            file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            file = null;
            System.err.println(e);
        }
        return file;
    }

    /**
     * 创建文件 若创建的文件的父亲目录不存在则先创建父亲目录
     *
     * @param path
     *            路径
     * @return File
     */
    public static File createFile(String path) {
        // Parents are created first because createNewFile needs an existing directory.
        // createNewFile does nothing when the file already exists, so an existing file is kept as
        // it is and still returned. Any exception, including the one from a path with no directory
        // part, where getParentFile is null, turns into null.
        File file = null;
        String filePath = format(path);

        try {
            file = new File(filePath);
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (Exception e) {
            file = null;
            System.err.println(e);
        }
        return file;
    }

    /**
     * 创建文件夹 若文件夹不存在则创建文件夹
     *
     * @param path
     *            路径
     * @return boolean
     */
    public static boolean isCreateFolder(String path) {
        // True whenever createFolder returned a File, which happens unless it caught an exception.
        return Files.createFolder(path) != null ? true : false;
    }

    /**
     * 创建文件 若创建的文件的父亲目录不存在则先创建父亲目录
     *
     * @param path
     *            路径
     * @return boolean
     */
    public static boolean isCreateFile(String path) {
        // True unless createFile caught an exception, even when the file already existed.
        return Files.createFile(path) != null ? true : false;
    }

    /**
     * 重命名 文件或者文件夹
     *
     * @param path
     *            源文件路径
     * @param fileName
     *            文件名
     * @return boolean
     */
    public static boolean rename(String path, String fileName) {
        // fileName is a plain name placed in the same parent directory, so this call renames in
        // place and does not move anything between directories. Whether renameTo succeeds when the
        // target already exists depends on the platform, and its false is returned as is.
        String filePath = format(path);

        try {
            File file = new File(filePath);
            if (file.exists() == false) {
                return false;
            }

            String parent = file.getParent();
            File rename = new File(parent + SEPARATOR + fileName);

            if (file.renameTo(rename) == false) {
                return false;
            }
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * 移动 文件或者文件夹
     *
     * @param srcPath
     *            源文件或者文件夹
     * @param desPath
     *            目标文件或者文件夹
     * @return boolean
     */
    public static boolean move(String srcPath, String desPath) {
        // desPath is passed on unformatted. copyFile formats it, while copyFolder uses it as
        // given.
        String fileFrom = format(srcPath);

        try {
            File file = new File(fileFrom);

            if (file.exists() == false) {
                return false;
            }

            if (file.isFile()) {
                // Copies first, then deletes the source; a failed copy keeps the source and
                // returns false.
                if (Files.copyFile(fileFrom, desPath) == false) {
                    return false;
                }
            }
            // copyFolder reports false if any nested copy failed, and the source tree is then
            // kept.
            if (file.isDirectory()) {
                if (Files.copyFolder(fileFrom, desPath) == false) {
                    return false;
                }
            }

            // The source is deleted only after a successful copy. If this delete fails, the copy
            // stays in place and false is returned, so the data can then exist in both places.
            if (Files.delete(fileFrom) == false) {
                return false;
            }
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * 复制 文件或者文件夹
     *
     * @param srcPath
     *            源文件或者文件夹
     * @param desPath
     *            目标文件或者文件夹
     * @return boolean
     */
    public static boolean copy(String srcPath, String desPath) {
        // Chooses copyFile or copyFolder by what the source is. A source that exists but is
        // neither a file nor a directory falls through to true.
        String fileFrom = format(srcPath);
        try {
            File file = new File(fileFrom);

            if (file.exists() == false) {
                return false;
            }

            if (file.isFile()) {
                return Files.copyFile(fileFrom, desPath);
            }
            if (file.isDirectory()) {
                return Files.copyFolder(fileFrom, desPath);
            }
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * 复制单个文件
     *
     * @param srcPath
     *            源文件
     * @param desPath
     *            目标文件
     * @return boolean
     */
    public static boolean copyFile(String srcPath, String desPath) {
        // Both paths are formatted, and the source must be an existing regular file.
        String fileFrom = format(srcPath);
        String fileTo = format(desPath);

        try {
            File file = new File(fileFrom);

            if (file.exists() == false) {
                return false;
            }
            if (file.isFile() == false) {
                return false;
            }
            File tofile = new File(fileTo);
            // Copying a file onto itself returns true at once. Opening the target for output below
            // would otherwise truncate the very file that is being read.
            if (file.getCanonicalPath().equals(tofile.getCanonicalPath())) {
                return true;
            }
            // isCreateFile makes the parent directories the target needs, and its result is not
            // checked. FileOutputStream below then replaces any existing content.
            if (!tofile.exists()) {
                Files.isCreateFile(fileTo);
            }

            InputStream inputStream = new FileInputStream(fileFrom);
            FileOutputStream outputStream = new FileOutputStream(fileTo);
            // Data moves in chunks the size of this buffer. length is the count actually read, so
            // only that many bytes are written each time.
            byte[] byteBuffer = new byte[1444];
            int length;

            while ((length = inputStream.read(byteBuffer)) != -1) {
                outputStream.write(byteBuffer, 0, length);
            }
            outputStream.flush();
            outputStream.close();
            inputStream.close();
            byteBuffer = null;
            inputStream = null;
            outputStream = null;
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * 复制文件夹 若目标文件夹不存在则创建文件夹
     *
     * @param srcPath
     *            源文件夹
     * @param desPath
     *            目标文件夹
     * @return boolean
     */
    public static boolean copyFolder(String srcPath, String desPath) {
        // flag starts true and is lowered by any failed nested copy. An empty source directory
        // yields true once the target has been created.
        boolean flag = true;
        String fileFrom = format(srcPath);

        try {
            File file = new File(fileFrom);
            if (file.exists() == false) {
                return false;
            }

            if (file.isDirectory() == false) {
                return false;
            }
            // Canonical paths are compared after ".", ".." and links are resolved, so "a/./b" and
            // "a/b" count as the same folder and nothing is copied.
            File tofile = new File(desPath);
            if (file.getCanonicalPath().equals(tofile.getCanonicalPath())) {
                return true;
            }
            if (!tofile.exists()) {
                Files.isCreateFolder(desPath);
            }

            String fileList[] = file.list();
            File temp = null;
            // fileTo is not reformatted. Child targets join it with "/", and the methods they are
            // passed to format them.
            String fileTo = desPath;

            for (int i = 0; i < fileList.length; i++) {
                fileFrom = Grapes.addEnd(fileFrom, SEPARATOR);
                temp = new File(fileFrom + fileList[i]);

                if (temp.isFile()) {
                    // A failed nested copy turns flag false, and the other entries are still
                    // copied.
                    flag = Files.copyFile(temp.getPath(), fileTo + SEPARATOR + temp.getName()) && flag;
                }
                if (temp.isDirectory()) {
                    // The copy call stands on the left of the && so it runs even after flag has
                    // turned false. With flag first, short-circuiting would skip the remaining
                    // nested folders after one failure.
                    flag = Files.copyFolder(fileFrom + fileList[i], fileTo + SEPARATOR + fileList[i]) && flag;
                }
            }
        } catch (Exception e) {
            flag = false;
            System.err.println(e);
        }
        return flag;
    }

    /**
     * 删除 文件或者文件夹
     *
     * @param file
     *            文件或者文件夹
     * @return boolean
     */
    public static boolean delete(File file) {
        // A missing file gives false. Directories are emptied through clear first, because
        // File.delete removes only empty directories.
        if (!file.exists()) {
            return false;
        } else {
            if (file.isDirectory()) {
                Files.clear(file);
            }
            // If the first delete fails, System.gc() is called and the delete is tried once more.
            // The caller gets the result of that second attempt.
            boolean b = file.delete();
            if (!b) {
                System.gc();
                b = file.delete();
            }
            return b;
        }
    }

    /**
     * 删除 文件或者文件夹
     *
     * @param path
     *            文件或者文件夹路径
     * @return boolean
     */
    public static boolean delete(String path) {
        // Formats the path and hands a File to the File version.
        String fileFrom = Files.format(path);
        return Files.delete(new File(fileFrom));
    }

    /**
     * 移除所有 文件夹下的所有文件和文件夹
     *
     * @param file
     *            文件夹
     * @return void
     */
    public static void clear(File file) {
        // Removes every child of a directory but keeps the directory itself. A missing path or a
        // plain file is left alone, and failures of individual deletes are not reported.
        if (file.exists() == false)
            return;
        if (file.isDirectory() == false)
            return;
        File[] list = file.listFiles();

        for (int i = 0; i < list.length; i++) {
            if (list[i].isFile())
                Files.delete(list[i]);
            // Subdirectories are emptied and then removed, depth first.
            if (list[i].isDirectory()) {
                Files.clear(list[i]);
                Files.delete(list[i]);
            }
        }
    }

    /**
     * 移除所有 文件夹下的所有文件和文件夹
     *
     * @param path
     *            文件或者文件夹路径
     * @return void
     */
    public static void clear(String path) {
        String filePath = format(path);
        Files.clear(new File(filePath));
    }

    /**
     * 删除 文件或者文件夹 根据日期判断
     *
     * @param path
     *            文件或者文件夹路径
     * @param lastTime
     *            时间
     * @param mode
     *            模式 before之前 after之后 current 当前 不设置模式 类似delete
     * @return boolean
     */
    public static boolean delete(String path, long lastTime, String mode) {
        // Clears the matching children first, then decides about the path itself by mode. "before"
        // deletes it when it was modified earlier than lastTime, "after" when later, and "current"
        // when the time is exactly equal; an empty or unknown mode deletes it regardless. The
        // result is true whenever the path existed and no exception was thrown, whether or not
        // anything was deleted.
        String filePath = format(path);

        try {
            File file = new File(filePath);

            if (file.exists() == false) {
                return false;
            }

            Files.clear(filePath, lastTime, mode);

            if (Grapes.isNotEmpty(mode)) {
                if ("before".equalsIgnoreCase(mode)) {
                    if (file.lastModified() < lastTime) {
                        // Deleting the path through delete(File) empties a directory completely.
                        // Once the root itself matches, children that did not meet the time rule
                        // are removed as well.
                        Files.delete(file);
                    }
                } else if ("after".equalsIgnoreCase(mode)) {
                    if (file.lastModified() > lastTime) {
                        Files.delete(file);
                    }
                } else if ("current".equalsIgnoreCase(mode)) {
                    if (file.lastModified() == lastTime) {
                        Files.delete(file);
                    }
                } else {
                    Files.delete(file);
                }
            } else {
                Files.delete(file);
            }
            return true;
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * 移除 文件夹下的所有文件和文件夹 根据日期判断
     *
     * @param path
     *            文件或者文件夹
     * @param lastTime
     *            时间
     * @param mode
     *            模式 before 之前 after之后 current 当前
     * @return void
     */
    public static void clear(String path, long lastTime, String mode) {
        // FilesFilter, given "*" and the same time and mode, picks the children to handle.
        // Matching files are deleted, and matching directories are cleared by the same rule and
        // then passed to the timed delete.
        String filePath = format(path);
        File directory = new File(filePath);

        if (directory.exists() == false)
            return;
        if (directory.isDirectory() == false)
            return;
        File[] file = directory.listFiles(new FilesFilter("*", lastTime, mode));

        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile())
                Files.delete(file[i]);
            if (file[i].isDirectory()) {
                Files.clear(file[i].getAbsolutePath(), lastTime, mode);
                Files.delete(file[i].getAbsolutePath(), lastTime, mode);
            }
        }
    }

    /**
     * 删除 文件或者文件夹 根据时间范围判断
     *
     * @param path
     *            文件或者文件夹路径
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return boolean
     */
    public static boolean delete(String path, long startTime, long endTime) {
        // Both bounds are exclusive. With startTime 1000 and endTime 2000, a path modified at 1500
        // is deleted, while one at 1000 or 2000 is kept. Children are handled first through the
        // timed clear.
        String filePath = format(path);

        try {
            File file = new File(filePath);

            if (file.exists() == false) {
                return false;
            }

            Files.clear(filePath, startTime, endTime);

            // The path itself is deleted only inside the range, and then together with everything
            // it still contains.
            if (file.lastModified() > startTime && file.lastModified() < endTime) {
                Files.delete(file);
            }
            return true;
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
    }

    /**
     * 移除 文件夹下的所有文件和文件夹 根据开始结束时间判断
     *
     * @param path
     *            文件或者文件夹
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return void
     */
    public static void clear(String path, long startTime, long endTime) {
        // Unlike the mode version, no filter is applied to the listing. Files are deleted when
        // their time is inside the range. Each subdirectory is walked whatever its own time is,
        // and is removed only if that time is also inside the range.
        String filePath = format(path);
        File directory = new File(filePath);

        if (directory.exists() == false)
            return;
        if (directory.isDirectory() == false)
            return;

        File[] file = directory.listFiles();

        for (int i = 0; i < file.length; i++) {
            if (file[i].isFile() && file[i].lastModified() > startTime && file[i].lastModified() < endTime)
                Files.delete(file[i]);
            if (file[i].isDirectory()) {
                Files.clear(file[i].getAbsolutePath(), startTime, endTime);
                Files.delete(file[i].getAbsolutePath(), startTime, endTime);
            }
        }
    }

    /**
     * 压缩 文件或者文件夹
     *
     * @param zipPath
     *            压缩文件或者文件夹路径
     * @param desPath
     *            目标文件名 若目标名称为空 默认与源目录在同一目录
     * @param comment
     *            压缩包备注
     * @return boolean
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipOutputStream
     */
    public static boolean zip(String zipPath, String desPath, String comment) {
        // Packs a file or a whole directory into one archive, with the source's own name as the
        // top level of the entry names.
        String filePath = format(zipPath);
        String zipFilePath = desPath;

        try {
            File file = new File(filePath);

            if (file.exists() == false) {
                return false;
            }

            // With no target given, the archive goes next to the source. It is named from
            // Files.getName of the source's name plus ".zip", and the full file name is used when
            // getName comes back empty.
            if (Grapes.isEmpty(zipFilePath)) {
                String directory = file.getParent() + SEPARATOR;
                String name = Files.getName(file.getName());

                if (Grapes.isEmpty(name)) {
                    zipFilePath = directory + file.getName() + ".zip";
                } else {
                    zipFilePath = directory + name + ".zip";
                }
            }

            // FileOutputStream creates or replaces the archive file, and its parent directory must
            // already exist.
            ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFilePath));

            if (Grapes.isNotEmpty(comment)) {
                out.setComment(comment);
            }
            // Starting with an empty path puts the source's name at the first level of every
            // entry. zipFile prints its own IO errors, so they never reach this catch.
            Files.zipFile(file, out, "");
            out.close();
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * 压缩 文件或者文件夹
     *
     * @param filePath
     *            压缩文件或者文件夹路径
     * @param desPath
     *            目标文件名 若目标名称为空 默认与源目录在同一目录
     * @return boolean
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipOutputStream
     */
    public static boolean zip(String filePath, String desPath) {
        return Files.zip(filePath, desPath, "");
    }

    /**
     * 压缩 文件或者文件夹
     *
     * @param filePath
     *            压缩文件或者文件夹路径
     * @return boolean
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipOutputStream
     */
    public static boolean zip(String filePath) {
        return Files.zip(filePath, "", "");
    }

    /**
     * 压缩类单个文件 底层实现
     *
     * @param file
     *            压缩文件
     * @param out
     *            压缩输出流
     * @param path
     *            目录路径
     * @return void
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipOutputStream
     */
    public static void zipFile(File file, ZipOutputStream out, String path) {
        // Entry names are built from path and the file name, joined with "/", the separator that
        // zip entry names use. Zipping a folder "docs" that holds "a.txt" and "img/b.png",
        // starting with path "", gives the entries "docs/a.txt" and "docs/img/b.png", because each
        // level passes its own name down. An empty directory adds no entry.
        String filePath = format(path);

        String directory = Grapes.isEmpty(filePath) ? "" : filePath + SEPARATOR;

        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File _file : files) {
                    Files.zipFile(_file, out, directory + file.getName());
                }
            } else {
                String zipPath = directory + file.getName();
                // putNextEntry starts a new entry. The bytes written after it belong to that entry
                // until the next putNextEntry or close.
                out.putNextEntry(new ZipEntry(zipPath));

                int dataBuffer = 0;
                InputStream stream = new FileInputStream(file);

                while ((dataBuffer = stream.read()) != -1) {
                    out.write(dataBuffer);
                }
                stream.close();
                stream = null;
            }
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    /**
     * 解压 压缩文件到指定目录
     *
     * @param zipPath
     *            压缩文件路径
     * @param desPath
     *            目标目录
     * @return boolean
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipFile
     */
    public static boolean unzip(String zipPath, String desPath) {
        // Extracts into desPath or, when the target is empty, into the directory that holds the
        // zip. The archive is opened with the Ant ZipFile and closed after unzipFile returns.
        String filePath = format(zipPath);
        String directoryPath = format(desPath);

        try {
            File file = new File(filePath);

            if (file.exists() == false) {
                return false;
            }

            if (Grapes.isEmpty(directoryPath)) {
                directoryPath = file.getAbsoluteFile().getParent() + SEPARATOR;
            }
            ZipFile zipFile = new ZipFile(file);
            Files.unzipFile(zipFile, directoryPath);
            zipFile.close();
        } catch (Exception e) {
            System.err.println(e);
            return false;
        }
        return true;
    }

    /**
     * 解压压缩文件到当前目录
     *
     * @param zipPath
     *            压缩文件路径
     * @return boolean
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipFile
     */
    public static boolean unzip(String zipPath) {
        return Files.unzip(zipPath, "");
    }

    /**
     * 解压 压缩文件到指定目录底层实现
     *
     * @param zipFile
     *            压缩文件
     * @param desPath
     *            目标目录
     * @return void
     *
     * @see org.apache.tools.zip.ZipEntry
     * @see org.apache.tools.zip.ZipFile
     */
    public static void unzipFile(ZipFile zipFile, String desPath) {
        String directoryPath = format(desPath);

        try {
            // The canonical target, with a trailing separator, is the prefix every extracted path
            // must share. The separator keeps a sibling such as "/data/out2" from passing as
            // inside "/data/out", and an entry whose ".." segments climb out of the target fails
            // the check below.
            String basePath = new File(directoryPath).getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            Enumeration<?> entriesEnum = zipFile.getEntries();

            while (entriesEnum.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entriesEnum.nextElement();
                String zipEntryPath = zipEntry.getName();

                // Entry names use "/", which java.io.File accepts on every platform, so they are
                // joined to the target as they are.
                File desFile = new File(directoryPath + SEPARATOR + zipEntryPath);

                // 跳过会写到目标目录之外的条目
                if (!desFile.getCanonicalPath().startsWith(basePath)) {
                    continue;
                }

                // Directory entries only create folders. File entries get any missing parent
                // folders made first, since an archive need not list its directories as entries.
                if (zipEntry.isDirectory()) {
                    desFile.mkdirs();
                    continue;
                }

                if (!desFile.getParentFile().exists()) {
                    desFile.getParentFile().mkdirs();
                }
                // FileOutputStream replaces an existing file of the same name.
                OutputStream out = new FileOutputStream(desFile);
                InputStream stream = zipFile.getInputStream(zipEntry);

                int dataBuffer = 0;

                while ((dataBuffer = stream.read()) != -1) {
                    out.write(dataBuffer);
                }
                out.close();
                stream.close();

                out = null;
                stream = null;
            }
        } catch (IOException e) {
            // An IOException ends the whole loop, so the entries after it are not extracted.
            System.err.println(e);
        }
    }

}
