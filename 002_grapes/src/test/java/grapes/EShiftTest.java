/*
 * Exercises EShift's conversions between beans, maps and JDBC result sets, using Person with a
 * public name property, a setter-only age and a private secret accessor pair. The first test
 * covers beanMap, mapBean, copyBean, rsMap and rsBean, using an in-memory H2 table. The second
 * test checks that the last boolean argument lets private getters and setters be read and written.
 * It also checks that copyBean leaves the target unchanged when the source getter throws.
 */
package grapes;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Beans, maps and result sets shifted into each other, then the hide flag, private accessors and
 * setter-only columns.
 */
class EShiftTest {

	public static class Person {
		private String userName;
		private Integer age;
		/**
		 * The preset value shows whether a write ever reached the field.
		 */
		private String secret = "hidden";

		public String getUserName() { return userName; }
		public void setUserName(String userName) { this.userName = userName; }
		/**
		 * There is no getter, so age never appears in bean maps; the test reads the field
		 * directly.
		 */
		public void setAge(Integer age) { this.age = age; }
		private String getSecret() { return secret; }
		private void setSecret(String secret) { this.secret = secret; }
	}

	public static class Unreadable extends Person {
		/**
		 * Always throws; copyBean is expected to leave the target's name as it was.
		 */
		public String getUserName() { throw new IllegalStateException("not loaded"); }
	}

	private static Person person(String name) {
		Person p = new Person();
		p.setUserName(name);
		return p;
	}

	@Test
	void beansMapsCopiesAndResultSets() throws Exception {
		// The expected map holds only userName, with no age or secret.
		assertEquals(Map.of("userName", "ann"), EShift.beanMap(person("ann"), null, true, false));
		// The unknown key "other" is expected to be ignored.
		Person made = EShift.mapBean(new HashMap<>(Map.of("userName", "bob", "other", 1)), Person.class);
		assertEquals("bob", made.getUserName());
		Person copy = new Person();
		EShift.copyBean(person("cid"), copy);
		assertEquals("cid", copy.getUserName());

		// The in-memory H2 database lives only while this connection is open.
		try (Connection c = DriverManager.getConnection("jdbc:h2:mem:eshift");
				Statement st = c.createStatement()) {
			// Quoted lower-case column names keep their case, so rsMap with "_" turns user_name
			// into userName.
			st.execute("create table person(\"user_name\" varchar(20), \"age\" int)");
			st.execute("insert into person values ('dan', 40), ('eve', 31)");
			List<Map<String, Object>> rows = EShift.rsMap(st.executeQuery("select * from person order by 1"), "_");
			assertEquals(Map.of("userName", "dan", "age", 40), rows.get(0));
			assertEquals(2, rows.size());
			List<Person> people = EShift.rsBean(st.executeQuery("select * from person order by 1"), "_", Person.class);
			assertEquals("eve", people.get(1).getUserName());
			// Person is nested in this test class, so its private field is directly readable here.
			assertEquals(31, people.get(1).age);
		}
	}

	@Test
	void hideShowsPrivatePropertiesAndTheyAreReachable() {
		// With the last flag true, the private getSecret is included.
		assertEquals(Map.of("userName", "ann", "secret", "hidden"), EShift.beanMap(person("ann"), null, false, true));
		assertFalse(EShift.beanMap(person("ann"), null, false, false).containsKey("secret"));

		// true writes through the private setter; false leaves the preset value.
		Person made = EShift.mapBean(new HashMap<>(Map.of("secret", "told")), Person.class, null, false, true);
		assertEquals("told", made.getSecret());
		Person kept = EShift.mapBean(new HashMap<>(Map.of("secret", "told")), Person.class, null, false, false);
		assertEquals("hidden", kept.getSecret());

		Person target = new Person();
		Person source = person("x");
		source.setSecret("copied");
		EShift.copyBean(source, target, null, false, true);
		assertEquals("copied", target.getSecret());

		Person unread = person("kept");
		EShift.copyBean(new Unreadable(), unread);
		assertEquals("kept", unread.getUserName());
	}
}
