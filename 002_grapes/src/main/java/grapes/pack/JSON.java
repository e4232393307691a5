/*
 * Converts between Java objects, JSON text and Jackson tree nodes, all through one lazily created
 * ObjectMapper fetched from getMapper. Each conversion catches any exception, prints its stack
 * trace and returns null, so callers must treat null as failure. readValue splits a dotted key
 * path, parses the text into a tree and lets the recursive collect walk it one key per level,
 * fanning out over arrays and adding the matching values to one list.
 */
package grapes.pack;

import grapes.Grapes;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * 提供JSON转换
 */
public class JSON {

	/**
	 * Escaped because String.split takes a regular expression; a bare "." would match every
	 * character.
	 */
	private static String splitRegex = "\\."; 

	/**
	 * 存储一个Mapper
	 */
	private static ObjectMapper mapper;

	/**
	 * 获取ObjectMapper
	 * 
	 * @param reset 是否重新获取
	 * @return ObjectMapper实例
	 */
	public static synchronized ObjectMapper getMapper(boolean reset) {
		// A reset request gets a new mapper that is not cached, so later calls still share the old
		// instance.
		if (reset) {
			return new ObjectMapper();
		}

		if (mapper == null) {
			mapper = new ObjectMapper();
		}
		return mapper;
	}

	/**
	 * 获取ObjectMapper
	 * 
	 * @return ObjectMapper实例
	 */
	public static ObjectMapper getMapper() {
		return getMapper(false);
	}

	/**
	 * 该方法用来将Object转化成Json格式
	 * 
	 * @return Json格式字符串
	 */
	public static String toJson(Object obj) {
		ObjectMapper mapper = JSON.getMapper();
		String jsonStr = null;
		try {
			jsonStr = mapper.writeValueAsString(obj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonStr;
	}

	/**
	 * 该方法用来将Json字符串形态转化成Json格式
	 * 
	 * @return Json格式
	 */
	public static JsonNode toJson(String jsonStr) {
		ObjectMapper mapper = JSON.getMapper();
		JsonNode jsonNode = null;
		try {
			jsonNode = mapper.readTree(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return jsonNode;
	}

	/**
	 * 该方法用来将Json字符串形态转化成对应的Object类型
	 * 
	 * @param jsonStr
	 * @return Object类型
	 */
	public static <T> T toObject(String jsonStr, Class<T> clz) {
		ObjectMapper mapper = JSON.getMapper();
		T obj;
		try {
			obj = mapper.readValue(jsonStr, clz);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}

	/**
	 * 该方法用来将Json字符串形态转化成TypeReference对应的类型
	 * 
	 * @param jsonStr
	 * @return 对应类型
	 */
	@SuppressWarnings("unchecked")
	public static <T> T toObject(String jsonStr, TypeReference<?> typeRef) {
		ObjectMapper mapper = JSON.getMapper();
		T obj;
		try {
			obj = (T) mapper.readValue(jsonStr, typeRef);
		} catch (JsonParseException e) {
			e.printStackTrace();
			return null;
		} catch (JsonMappingException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return obj;
	}

	/**
	 * 获取json字符串中取出属性值
	 * <p>
	 * 例：result
	 * <p>
	 * lists.member （不支持这种格式 list[0]）
	 *
	 * @param json    - json字符串
	 * @param keyName - 属性名，例如：lists.name
	 * @return 属性值List
	 */
	public static List<String> readValue(String json, String keyName) {
		List<String> list = new ArrayList<String>();
		if (Grapes.isEmpty(json) || Grapes.isEmpty(keyName)) {
			return list;
		}
		String[] keyNames = keyName.split(splitRegex);
		// If parsing fails, toJson returns null and collect receives that as its starting node.
		// Depth starts at 1 because collect indexes keyNames with deep - 1.
		collect(toJson(json), keyNames, list, 1);
		return list;
	}

	private static void collect(JsonNode jsonNode, String[] keyNames, List<String> list, int deep) {
		if (Grapes.isEmpty(jsonNode)) {
			return;
		}

		// At the last key the value is read; if the node here is an array, the key is read from
		// each element instead, as when the root is an array and the path has one key.
		if (deep == keyNames.length) {
			if (jsonNode.isArray()) {
				for (int i = 0; i < jsonNode.size(); i++) {
					JsonNode node = jsonNode.get(i).get(keyNames[deep - 1]);
					if (!Grapes.isEmpty(node)) {
						// The node's JSON text, where a string keeps its quotes, is passed through
						// Grapes.substringCenter with a single quote and then with a double quote
						// before it is stored.
						String v = Grapes.substringCenter(node.toString(), "'");
						list.add(Grapes.substringCenter(v, "\""));
					}
				}
			} else {
				JsonNode node = jsonNode.get(keyNames[deep - 1]);
				if (!Grapes.isEmpty(node)) {
					String v = Grapes.substringCenter(node.toString(), "'");
					list.add(Grapes.substringCenter(v, "\""));
				}
			}
			return;
		}

		JsonNode node = jsonNode.get(keyNames[deep - 1]);
		if (Grapes.isEmpty(node)) {
			return;
		}
		// Arrays on the path fan out: for "lists.name" over {"lists":[{"name":"a"},{"name":"b"}]},
		// each element of lists goes to depth 2, where name is read from it, giving two entries.
		if (node.isArray()) {
			for (int i = 0; i < node.size(); i++) {
				collect(node.get(i), keyNames, list, deep + 1);
			}
		} else {
			collect(node, keyNames, list, deep + 1);
		}
	}

}
