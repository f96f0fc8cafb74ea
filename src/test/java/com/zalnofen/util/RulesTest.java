package com.zalnofen.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalnofen.tools.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void usernameTakesChineseLettersDigitsAndUnderscore() {
		assertTrue(Tools.isUsername("小明_Ming01"));
		for (String bad : new String[] { "小 明", "ming!", "a-b", "" }) {
			assertFalse(bad, Tools.isUsername(bad));
		}
	}

	@Test
	public void addressAndSignatureAlsoTakeSpacesAndPunctuation() {
		assertTrue(Tools.isOther("北京市 海淀区, No.1-2 #3（东门）：你好！"));
		for (String bad : new String[] { "<b>", "a@b", "100%", "a&b", "" }) {
			assertFalse(bad, Tools.isOther(bad));
		}
	}

	@Test
	public void emailNeedsNameAtDomainDotSuffix() {
		assertTrue(Tools.isEmail("ming.li+vr@mail.example.com"));
		for (String bad : new String[] { "ming", "ming@", "@example.com", "ming@example", "mi ng@example.com" }) {
			assertFalse(bad, Tools.isEmail(bad));
		}
	}

	@Test
	public void dictationTakesTheFirstCandidateOfEachWord() {
		assertEquals("打开商城", JsonParser.parseIatResult(
				"{\"ws\":[{\"cw\":[{\"w\":\"打开\"},{\"w\":\"大开\"}]},{\"cw\":[{\"w\":\"商城\"}]}]}"));
		assertEquals("", JsonParser.parseIatResult("{\"sn\":1}"));
		assertEquals("", JsonParser.parseIatResult("not json"));
	}
}
