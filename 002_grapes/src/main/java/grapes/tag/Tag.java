/*
 * Holds one matched markup element as filled by TagHtml: its tag name, a map of attribute names to
 * values, and the text between its opening and closing tags. toString prints all three as
 * "name:... attribute:... body:...".
 */
package grapes.tag;

import java.util.Map;

public class Tag {
	private String name;
	private String body;
	private Map<String, String> attribute;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public Map<String, String> getAttribute() {
		return attribute;
	}

	public void setAttribute(Map<String, String> attribute) {
		this.attribute = attribute;
	}

	@Override
	public String toString() {
		return new StringBuilder("name:").append(name).append(" attribute:")
				.append(attribute).append(" body:").append(body).toString();
	}
}
