package com.brabelia.qbweb.module;

import com.iplanet.jato.model.DefaultModel;
import com.iplanet.jato.model.ModelControlException;
import com.iplanet.jato.model.ModelExecutionContext;
import com.iplanet.jato.util.HtmlUtil;
import com.brabelia.qbweb.api.ColumnInfo;
import com.brabelia.qbweb.api.URLResource;
import com.brabelia.qbweb.api.WorkingQuery;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResultsColumnModelImpl extends DefaultModel implements
    ResultsColumnModel {
  WorkingQuery workingQuery = null;

  public ResultsColumnModelImpl() {
  }

  /**
   * Sets the name for this DatasetModel
   */
  public ResultsColumnModelImpl(String name) {
    super(name);
  }

  public WorkingQuery getWorkingQuery() {
    return workingQuery;
  }

  public void setWorkingQuery(WorkingQuery pWorkingQuery) {
    workingQuery = pWorkingQuery;
  }

  public Object execute(ModelExecutionContext context) throws
      ModelControlException {
    String operationName;

    // A null context defaults to retrieve. Any other operation name returns null and changes
    // nothing.
    if (context != null) {
      operationName = context.getOperationName();
    } else {
      operationName = "retrieve";
    }

    Object result = null;

    if (operationName.equals("retrieve")) {
      result = this.retrieve(context);
    }

    return result;
  }

  public Object retrieve(ModelExecutionContext context) throws
      ModelControlException {

    // Remove all old rows first
    clear();

    // Unlike the field, this local must be set first, or the next line throws
    // NullPointerException.
    WorkingQuery workingQuery = getWorkingQuery();
    List cs = workingQuery.getCurrentSet();
    // An empty or missing current set leaves the model cleared, with no rows.
    if (cs == null || cs.size() == 0) {
      return null;
    }

    List columnInfo = workingQuery.getColumnInfo();

    Iterator rowsIterator = cs.iterator();

    String col = "";
    int i = 0;
    while (rowsIterator.hasNext()) {
      ArrayList columns = (ArrayList)rowsIterator.next();
      Iterator columnsIterator = columns.iterator();
      i++;
      int j = 0;

      while (columnsIterator.hasNext()) {
        // Columns are matched to ColumnInfo by position. A row wider than the column info throws
        // IndexOutOfBoundsException.
        ColumnInfo info = (ColumnInfo)columnInfo.get(j);
        j++;
        // Row and column numbers are 1-based strings. For example, the second cell of the third
        // row gets row "3" and column "2".
        String row = new String(i + "");
        col = new String(j + "");

        appendRow();
        setValue(CHILD_ROW_NO, row);
        setValue(CHILD_COL_NO, col);
        setValue(CHILD_COL_NAME, info.getColumnName());
        Object value = columnsIterator.next();

        if (value == null) {
          // Null cells show as the literal "<Null>", which is also escaped in the formatted
          // fields.
          value = "<Null>";
        }

        // Store raw value
        setValue(CHILD_VALUE, value);

        // Store the formatted value
        // If brabelia URL, only use the displayValue
        if (value instanceof URLResource) {
          value = ((URLResource)value).getDisplayValue();
        }

        // The 'formattedValue' field does *not* preserve whitespaces.
        // The 'exactFormattedValue' field *does* preserve whitespaces.

        setValue(CHILD_FORMATTED_VALUE, formatString(value, false));
        // The URL display value, not the resource, is formatted, while CHILD_VALUE keeps the raw
        // object.
        setValue(CHILD_EXACT_FORMATTED_VALUE, formatString(value, true));
        setValue(CHILD_DATATYPE, info.getDataType());
      }
      // This is set on every cell appended for the row.
      for (int k = getSize() - j; k < getSize(); k++) {
        setLocation(k);
        setValue(CHILD_COL_COUNT, col);
      }
    }

    // The cursor is reset before the first row so that display iteration starts at the first cell.
    this.beforeFirst();
    return null;
  }

  /**
   * Returns an HTML-escaped String version of the given value object. When
   * exactFormat is set, line breaks and leading/trailing whitespace are marked
   * up and the result is wrapped in a pre element.
   * @param value the value Object, which was converted to String first
   * @param exactFormat whether whitespace should be preserved
   * @return the formatted String, or the original String if it is empty
   */
  private String formatString(Object value, boolean exactFormat) {
    String text = value.toString();
    int length = text.length();
    if (length == 0) {
      return text;
    }

    text = HtmlUtil.escape(text);
    if (!exactFormat) {
      return text;
    }

    // Escaping runs first so the inserted span markup is not escaped itself. Each line break
    // becomes a visible \n or \r marker.
    text = text.replaceAll("\n", "<span class=\"ws\">\\\\n</span>");
    text = text.replaceAll("\r", "<span class=\"ws\">\\\\r</span>");

    String trim = text.trim();
    // This finds where the trimmed core starts. For example, for "  ab " the left offset is 2, the
    // core is "ab" and the trailing part is " ".
    int left = text.indexOf(trim);
    StringBuffer result = new StringBuffer();

    if (left > 0) {
      result.append("<span class=\"ws\">").append(text.substring(0, left)).
          append("</span>");
    }
    result.append(trim);
    if (trim.length() + left < text.length()) {
      result.append("<span class=\"ws\">").append(text.substring(trim.length() +
              left)).append("</span>");
    }

    result.insert(0, "<pre>").append("</pre>");

    return result.toString();
  }

  public void deleteRow() throws ModelControlException {
    // This is a no-op unless the cursor is on a row. Stepping back one afterward lets a following
    // next() land on the row after the one removed.
    if (getLocation() > -1 && getLocation() < getSize()) {
      getRowList().remove(getLocation());
      setLocation(getLocation() - 1);
    }
  }
}
