package com.evveza.corelib.model;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Each constructor fills only the fields for its own filter kind. The rest keep their defaults:
 * empty strings, an empty list, the creation time for both dates and 0.0 for both values.
 */
@SuppressWarnings("all")
/**
 * <p>
 * Used for ResetFilter
 */

public class FilterDetails {

	public String _filterOnId = "";
	public String _filterOnName = "";
	public String _filterType = "";
	public String _fieldDataType = "";
	public ArrayList<String> _selectedListItems = new ArrayList<>();
	public Date _fromDate = new Date();
	public Date _toDate = new Date();
	public Double _fromValue = 0.0, _toValue = 0.0;

	/**
	 * Special for reset filter
	 * 
	 * @param _filterOnId
	 * @param _filterOnName
	 * @param _fieldDataType
	 * @param _filterType
	 * @param _fromDate
	 * @param _toDate
	 * @param _toValue
	 * @param _fromValue
	 * @param _selectedListItems
	 */
	public FilterDetails(String _filterOnId, String _filterOnName,
			String _fieldDataType, String _filterType, long _fromDate,
			long _toDate, Double _toValue, Double _fromValue,
			ArrayList<String> _selectedListItems) {
		// The parameter order differs from the other constructors: the data type comes before the
		// filter type, and the to value before the from value.
		super();
		this._filterOnId = _filterOnId;
		this._filterOnName = _filterOnName;
		this._fieldDataType = _fieldDataType;
		this._filterType = _filterType;
		this._toValue = _toValue;
		this._fromValue = _fromValue;
		this._selectedListItems = _selectedListItems;
		// The long arguments are epoch milliseconds converted to Date values, e.g. 0 becomes the
		// epoch instant.
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(_fromDate);
		this._fromDate = cal.getTime();
		cal = Calendar.getInstance();
		cal.setTimeInMillis(_toDate);
		this._toDate = cal.getTime();

	}

	/**
	 * Create a FilterDetails object for date
	 * 
	 * @param _filterOnId
	 * @param _filterOnName
	 * @param _filterType
	 * @param _fieldDataType
	 * @param _fromDate
	 * @param _toDate
	 */
	public FilterDetails(String _filterOnId, String _filterOnName,
			String _filterType, String _fieldDataType, Date _fromDate,
			Date _toDate) {
		super();
		this._filterOnId = _filterOnId;
		this._filterType = _filterType;
		this._fieldDataType = _fieldDataType;
		this._filterOnName = _filterOnName;
		this._fromDate = _fromDate;
		this._toDate = _toDate;
	}

	/**
	 * Create a FilterDetails object for a list
	 * 
	 * @param _filterOnId
	 * @param _filterOnName
	 * @param _filterType
	 * @param _fieldDataType
	 * @param _selectedListItems
	 */
	public FilterDetails(String _filterOnId, String _filterOnName,
			String _filterType, String _fieldDataType,
			ArrayList<String> _selectedListItems) {
		super();
		this._filterOnId = _filterOnId;
		this._selectedListItems = _selectedListItems;
		this._filterType = _filterType;
		this._fieldDataType = _fieldDataType;
		this._filterOnName = _filterOnName;
	}

	/**
	 * Create a FilterDetails object for a range (integer or currency)
	 * 
	 * @param _filterOnId
	 * @param _filterOnName
	 * @param _filterType
	 * @param _fieldDataType
	 * @param _fromValue
	 * @param _toValue
	 */
	public FilterDetails(String _filterOnId, String _filterOnName,
			String _filterType, String _fieldDataType, Double _fromValue,
			Double _toValue) {
		super();
		this._filterOnId = _filterOnId;
		this._filterType = _filterType;
		this._fieldDataType = _fieldDataType;
		this._filterOnName = _filterOnName;
		this._fromValue = _fromValue;
		this._toValue = _toValue;
	}

	/**
	 * Copy another FilterDetails object to current object
	 * 
	 * @param filterDetails
	 */
	public FilterDetails(FilterDetails filterDetails) {
		super();
		this._filterOnId = filterDetails._filterOnId;
		this._filterOnName = filterDetails._filterOnName;
		this._filterType = filterDetails._filterType;
		this._fieldDataType = filterDetails._fieldDataType;
		// Only the list is copied; the Date objects are shared with the source. If the source list
		// is null, this copy throws.
		this._selectedListItems = new ArrayList<>(
				filterDetails._selectedListItems);
		this._fromDate = filterDetails._fromDate;
		this._toDate = filterDetails._toDate;
		this._fromValue = filterDetails._fromValue;
		this._toValue = filterDetails._toValue;
	}
}
