/*
 * Pins the exact text ConditionComposer.conditionByMapParams builds from a JSON array of
 * key/operate/value filters, a class name and a table alias. Each clause is padded with spaces and
 * clauses are joined with AND. Numeric fields are written bare and String fields quoted.
 */
package com.torvarex.subproduce.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.codehaus.jettison.json.JSONArray;
import org.junit.Test;

public class ConditionComposerTest {

	public static class Item {
		private Long id;
		private Integer count;
		private String name;
		private String created;
	}

	@Test
	public void composesEachOperatorOverTheEntityFields() throws Exception {
		// The 'missing' key matches no field of Item and is left out of the result. The single
		// quote in O'Br is doubled in the output, and "1, 2" loses its space to become (1,2).
		JSONArray params = new JSONArray("[{key:'id',operate:1,value:5},"
				+ "{key:'count',operate:6,value:'1, 2'},"
				+ "{key:'name',operate:8,value:\"O'Br%\"},"
				+ "{key:'created',operate:7,value:{start:'2026-01-01',end:'2026-12-31'}},"
				+ "{key:'missing',operate:1,value:'x'}]");
		assertEquals(" t.id = 5  AND  t.count in (1,2)  AND  t.name LIKE 'O''Br%'  AND "
				+ " t.created BETWEEN '2026-01-01' AND '2026-12-31'  ",
				ConditionComposer.conditionByMapParams(params, Item.class.getName(), "t"));
	}

	@Test
	public void comparisonCodesGiveTheirOperators() throws Exception {
		// Together with the next case, codes 0 to 5 give !=, =, >, >=, < and <= in that order.
		JSONArray params = new JSONArray("[{key:'id',operate:0,value:5},"
				+ "{key:'count',operate:2,value:1},{key:'name',operate:3,value:'a'},"
				+ "{key:'created',operate:4,value:'b'}]");
		assertEquals(" t.id != 5  AND  t.count > 1  AND  t.name >= 'a'  AND  t.created < 'b'  ",
				ConditionComposer.conditionByMapParams(params, Item.class.getName(), "t"));
		params = new JSONArray("[{key:'count',operate:5,value:9}]");
		assertEquals(" t.count <= 9  ",
				ConditionComposer.conditionByMapParams(params, Item.class.getName(), "t"));
	}

	@Test
	public void badFilterOrUnknownClassIsRefusedNotDropped() throws Exception {
		// The count field is an Integer, so 'x' cannot be used. The whole call fails rather than
		// skipping that one filter, and an unloadable class name fails the same way.
		JSONArray params = new JSONArray("[{key:'id',operate:1,value:5},{key:'count',operate:1,value:'x'}]");
		assertThrows(IllegalArgumentException.class,
				() -> ConditionComposer.conditionByMapParams(params, Item.class.getName(), "t"));
		assertThrows(IllegalArgumentException.class, () -> ConditionComposer.conditionByMapParams(params,
				"com.torvarex.subproduce.NoSuchEntity", "t"));
	}
}
