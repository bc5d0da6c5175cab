package com.draverio.hira;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArabicUtilitiesTest {

	@Test
	public void lettersTakeTheirJoinedFormsAndTheRestPassesUnchanged() {
		// meem initial, noon final; a lone letter keeps its isolated form
		assertEquals("\uFEE3\uFEE6 \uFE8D", ArabicUtilities.reshapeSentence("من ا"));
		// Tags, digits and Latin letters pass through; only the Arabic letters change.
		assertEquals("<p>\uFEE3\uFEE6</p> 2014 abc", ArabicUtilities.reshape("<p>من</p> 2014 abc"));
	}
}
