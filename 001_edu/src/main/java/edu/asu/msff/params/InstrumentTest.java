/*
 * Holds one instrument test's result; its three counts start at -1.
 */
package edu.asu.msff.params;

class InstrumentTest {
	boolean passed = false;
	String instrument = "";
	int recordCnt = -1;
	int namedFields = -1;
	int missingFields = -1;
}
