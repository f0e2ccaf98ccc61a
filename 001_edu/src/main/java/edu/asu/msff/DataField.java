/*
 * Holds one search field's description and its current filter as plain mutable state. The
 * constructors fix where the field lives and how it is offered, setters add the type flags and the
 * filter ends afterwards, and GenericStampParams reads them back through the getters when it
 * builds its SQL filters.
 */
package edu.asu.msff;

import java.io.Serializable;

/**
 * One search field of an instrument: where it lives in the database (table and column), how the client shows it
 * (category, display name, range or list of valid values) and the filter value set on it (value, and maxValue for the
 * upper end of a range).
 */
public class DataField implements Serializable {
	/**
	 * Fixes the stream version, so a serialized DataField reads back only into a class declaring
	 * the same value.
	 */
	private static final long serialVersionUID = 1L;

	private String category;
	private String displayName;
	private String tableName;
	private String columnName;
	private String fieldName;
	/**
	 * When true, value is the lower end and maxValue the upper end of the filter; otherwise only
	 * value is used.
	 */
	private boolean isRange;
	private String minAllowed;
	private String maxAllowed;
	private String[] validValues;
	/**
	 * With multiSelect, value holds comma-separated choices that the query turns into an in list.
	 */
	private boolean multiSelect;
	private boolean advanced;
	/**
	 * Null until set; a field with a null value and no range maximum stays out of the filter.
	 */
	private String value;
	private String maxValue;
	private String defaultValue;
	private String defaultValue2;
	private String fieldTip;
	private String fieldDesc;
	private boolean isString;
	private boolean isDate;
	private boolean isList;
	/**
	 * A field marked this way is left out of the SQL filter and of the column check.
	 */
	private boolean jmarsOnly;
	/**
	 * Makes the filter compare the column's absolute value.
	 */
	private boolean absoluteVal;
	private boolean simplifiedExpertRange;

	public DataField(String category, String displayName, String tableName, String columnName, String fieldName,
			boolean isRange, String minAllowed, String maxAllowed, String[] validValues, boolean multiSelect,
			boolean advanced) {
		this.category = category;
		this.displayName = displayName;
		this.tableName = tableName;
		this.columnName = columnName;
		this.fieldName = fieldName;
		this.isRange = isRange;
		this.minAllowed = minAllowed;
		this.maxAllowed = maxAllowed;
		this.validValues = validValues;
		this.multiSelect = multiSelect;
		this.advanced = advanced;
	}

	/**
	 * For a field with no bounds and no value list: minAllowed, maxAllowed and validValues stay
	 * null, and multiSelect is false.
	 */
	public DataField(String category, String displayName, String tableName, String columnName, String fieldName,
			boolean isRange, boolean advanced) {
		this(category, displayName, tableName, columnName, fieldName, isRange, null, null, null, false, advanced);
	}

	public String getCategory() { return category; }
	public String getDisplayName() { return displayName; }
	public String getTableName() { return tableName; }
	public String getColumnName() { return columnName; }
	public String getFieldName() { return fieldName; }
	public String[] getValidValues() { return validValues; }
	public boolean isRange() { return isRange; }
	public boolean isMultiSelect() { return multiSelect; }
	public boolean isAdvanced() { return advanced; }
	public boolean isString() { return isString; }
	public boolean isJMARSOnly() { return jmarsOnly; }
	public boolean isAbsoluteVal() { return absoluteVal; }
	public String getValue() { return value; }
	public String getMaxValue() { return maxValue; }

	/**
	 * No check is made here; GenericStampParams.setFilter trims the value and skips blanks before
	 * calling these.
	 */
	public void setValue(String value) { this.value = value; }
	public void setMaxValue(String maxValue) { this.maxValue = maxValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public void setDefaultValue2(String defaultValue2) { this.defaultValue2 = defaultValue2; }
	public void setString(boolean isString) { this.isString = isString; }
	public void setCategory(String category) { this.category = category; }
	public void setFieldTip(String fieldTip) { this.fieldTip = fieldTip; }
	public void setFieldDesc(String fieldDesc) { this.fieldDesc = fieldDesc; }
	public void setDateType(boolean isDate) { this.isDate = isDate; }
	public void setList(boolean isList) { this.isList = isList; }
	public void setJMARSOnly(boolean jmarsOnly) { this.jmarsOnly = jmarsOnly; }
	public void setAbsoluteVal(boolean absoluteVal) { this.absoluteVal = absoluteVal; }
	public void setSimplifiedExpertRange(boolean simplifiedExpertRange) { this.simplifiedExpertRange = simplifiedExpertRange; }
}
