package grapes;

import grapes.pack.xml.XMLConvert;

import java.io.InputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.dom4j.Element;

/**
 * XML正文内容读取对象
 */
public class ProperXML implements Serializable {
  
  private static final long serialVersionUID = 1L;
  
  /** 本地语言地区变量 */ private Locale locale = Locales.getDefault();
  /** 分隔符 */ private String separator = ".";
  /** XML转换操作对象 */ private XMLConvert xmlConvert = null;
  /** 对象对应数据组 */ private Map<String, Object> map = null;
  /** 文件路径+ 语言符号 */ private String path = "";
  
  
  /**
   * 构造函数
   * 
   * 路径中的 * 会被替换为分隔符加语言地区标识,没有 .xml 后缀时自动加上
   * 
   * @param url            url路径
   * @param xml            追加到路径后的文件名
   * @param locale         语言地区标识
   * @param node           props节点的属性name的值
   */
  public ProperXML(String url, String xml, Locale locale, String node) {
    
    // The path is url followed by xml. Either may be empty, and an empty url leaves the path as
    // xml alone.
    if (Grapes.isNotEmpty(url)) {
      
      this.path = url;
    }
    
    if (Grapes.isNotEmpty(xml)) {
      
      this.path += xml;
    }
    
    if (Grapes.isNotEmpty(locale)) {
      
      this.locale = locale;
    }
    
    // 将字符串中的 * 替换成分隔符加语言地区标识
    if (this.path.indexOf("*") != -1) {
      
      // Every "*" is replaced. For example, "i18n/msg*" with locale zh_CN becomes "i18n/msg" +
      // SEPARATOR + "zh_CN", and then gets ".xml".
      this.path = this.path.replaceAll("\\*", Locales.SEPARATOR + this.locale.toString());
    }
    
    // 默认xml:.xml
    if (!Grapes.endsWithIgnoreCase(this.path, ".xml")) {
      
      // The suffix check ignores case, so "msg.XML" does not get a second suffix.
      this.path += ".xml";
    }
    
    // The map is created before the file is read. Any failure while loading or parsing is only
    // printed and leaves the map empty, so getValue then returns the keys themselves.
    try {
      
      this.map = new HashMap<String, Object>();
      
      InputStream in = Grapes.getResourceStream(this, this.path);
      
      this.xmlConvert = new XMLConvert(in);
      
      // 有节点的情况下只取一个参数的
      if (Grapes.isNotEmpty(node)) {
        
        // In this branch each matched props element is one entry. Its own key attribute and text
        // are used, not its children.
        List<Element> list = (List<Element>) (List) this.xmlConvert.getXmlOperate().selectNodes("/i18n/props[@name='" + node + "']");
        
        for (Element element : list) {
          
          String key   = element.attributeValue("key");
          
          String value = element.getText();
          
          String name  = node;
          
          // 添加二级属性名称
          if (Grapes.isNotEmpty(key)) {
            
            name += this.separator + key;
          }
          
          // 属性存在的情况下才加入
          if (value != null) {
            
            this.map.put(name, value.trim());
          }
        }
        
        // 获取整个配置文件所有的
      } else {
        
        // Here the entries are the child elements of each props element, whatever their tag. For
        // example, <props name="user"><prop key="name">Name</prop></props> gives "user.name" =
        // "Name".
        List<Element> list = (List<Element>) (List) this.xmlConvert.getXmlOperate().selectNodes("/i18n/props");
        
        for (Element element1 : list) {
      
          List<Element> values = element1.elements();
          
          // A props element with no children adds nothing in this branch, even if it has text.
          if (values.size() > 0) {
          
            for (Element element2 : values) {
            
              String key = "";
            
              // 取系统属性名称
              String prop   = element1.attributeValue("name");
            
              // 取二级属性名称
              String subnode   = element2.attributeValue("key");
            
              // 取属性值
              String value = element2.getText();
            
              // 有二级属性的情况下
              if (Grapes.isNotEmpty(prop) && Grapes.isNotEmpty(subnode)) {
              
                key = prop + this.separator + subnode;
            
                // 只有二级属性名称时直接作为键
              } else if (Grapes.isNotEmpty(subnode)) {
              
                key = subnode;
                
                // 没有二级属性名称时使用属性名称作为键
              } else {
                
                key = prop;
              }
            
              // 有属性值的情况下才加入
              if (Grapes.isNotEmpty(key) && value != null) {
                
                this.map.put(key, value.trim());
              }
            }
          }
        }
      }
      
    } catch (Exception e) {
      
      System.err.println(e);
    }
  }
  
  /**
   * 构造函数
   * 
   * 根据文件路径与文件名并获取特定语言内容,默认自动加上.xml后缀
   * 
   * @param url            url路径
   * @param xml            追加到路径后的文件名
   * @param locale         语言地区标识
   */
  public ProperXML(String url, String xml, Locale locale) {
    
    this(url, xml, locale, null);
  }
  
  /**
   * 构造函数
   * 
   * 根据文件路径并获取特定语言内容,默认自动加上.xml后缀
   * 
   * @param url            url路径
   * @param locale         语言地区标识
   */
  public ProperXML(String url, Locale locale) {
    
    this(url, null, locale, null);
  }
  
  /**
   * 构造函数
   * 
   * 根据文件路径并按默认语言地区读取xml文件的内容,默认自动加上.xml后缀
   * 
   * @param url            url路径
   */
  public ProperXML(String url) {
    
    this(url, null, null, null);
  }
  
  /**
   * 获取属性配置文件的数据值
   * 
   * @param  propKey          属性键
   * @return                  属性值
   */
  public String getValue(String propKey) {
    
    // When a key is missing, the key itself is returned so that gaps show up in the output.
    String value = propKey;
    
    if (this.map != null) {
      
      Object object = this.map.get(propKey);
      
      if (object != null) {
        
        // Values are cast to String, so a map given through setMap must hold only String values.
        value = (String)object;
      }
    }
    
    return value;
  }
  
  /**
   * 获取属性配置文件的数据值
   * 
   * @param  propKey          属性键
   * @param  objects          参数列
   * @return                  属性值
   */
  public String getValue(String propKey, Object... objects) {
    
    String value = this.getValue(propKey);
    
    // MessageFormat runs only when arguments are given. Without arguments, quotes and braces in
    // the text stay literal; with arguments, they follow MessageFormat rules. If formatting fails,
    // the unformatted text is returned.
    if (Grapes.isNotEmpty(objects)) {
        
      try {
        
        value = MessageFormat.format(value, objects);
          
      } catch (Exception e) {
          
          e.printStackTrace();
      }
    }
    
    return value;
  }
  
  /**
   * 获取属性配置文件的数据值
   * 
   * @param  prop             属性名称
   * @param  propKey          属性键
   * @return                  属性值
   */
  public String getValue(String prop, String propKey) {
    
    // The separator is always "." here, so this fallback matches the key used for the lookup.
    String value = prop + "." + propKey;
    
    if (this.map != null) {
      
      Object object = this.map.get(prop + this.separator + propKey);
      
      if (object != null) {
        
        value = (String)object;
      }
    }
    
    return value;
  }
  
  /**
   * 获取属性配置文件的数据值
   * 
   * @param  prop             属性名称
   * @param  propKey          属性键
   * @param  objects          参数列
   * @return                  属性值
   */
  public String getValue(String prop, String propKey, Object... objects) {
    
    String value = this.getValue(prop, propKey);
    
    if (Grapes.isNotEmpty(objects)) {
        
      try {
        
        value = MessageFormat.format(value, objects);
          
      } catch (Exception e) {
          
          e.printStackTrace();
      }
    }
    
    return value;
  }
  
  /**
   * 设置properties文件数据组
   * 
   * @param  map         数据Map
   */
  public void setMap(Map<String, Object> map) {
    
    // This replaces the loaded entries. Setting null makes every getValue return its key.
    this.map = map;
  }
  
  /**
   * 获取properties文件数据组
   * 
   * @return             数据Map
   */
  public Map<String, Object> getMap() {
    
    return this.map;
  }
  
  /**
   * 根据属性名称、分隔符获取Map
   * 
   * @param  m           数据Map
   * @param  prop        属性
   * @param  seperator   分隔符
   * @return             Map
   */
  public Map<String, Object> getMap(Map<String, Object> m, String prop, String seperator) {
    
    return Grapes.mapStart(m, prop, seperator);
  }
  
  /**
   * 根据属性名称、分隔符获取Map
   * 
   * @param  prop        属性
   * @param  seperator   分隔符
   * @return             Map
   */
  public Map<String, Object> getMap(String prop, String seperator) {
    
    return getMap(this.map, prop, seperator);
  }
  
  /**
   * 根据属性名称获取Map
   * 
   * @param  m           数据Map
   * @param  prop        属性
   * @return             Map
   */
  public Map<String, Object> getMap(Map<String, Object> m, String prop) {
    
    return Grapes.mapStart(m, prop, null);
  }
  
  /**
   * 根据属性名称获取Map
   * 
   * @param  prop        属性
   * @return             Map
   */
  public Map<String, Object> getMap(String prop) {
    
    return getMap(this.map, prop, null);
  }
}
