/*
 * Renames the query held in the session under SELECTED_QUERY. The page shows the current name both
 * as static text and in an editable field. OK copies the edited name onto the query, adds the
 * query to the session's QUERY_HISTORY and stores the query back. Cancel changes nothing. Both
 * handlers set the message field and redisplay this same page through forwardTo.
 */
package com.brabelia.qbweb.module;

import com.iplanet.jato.view.View;
import com.iplanet.jato.view.ViewBeanBase;
import com.iplanet.jato.view.event.RequestInvocationEvent;
import com.iplanet.jato.view.html.Button;
import com.iplanet.jato.view.html.HiddenField;
import com.iplanet.jato.view.html.StaticTextField;
import com.iplanet.jato.view.html.TextField;
import com.brabelia.qbweb.api.QueryHistory;
import com.brabelia.qbweb.api.QueryModel;

import java.io.IOException;

import javax.servlet.ServletException;

public class RenameViewBean extends ViewBeanBase {
  public static final String PAGE_NAME = "Rename";
  public static final String DEFAULT_DISPLAY_URL = "/com/brabelia/qbweb/module/rename.jsp";

  public static final String CHILD_SQLNAME = "queryName";
  public static final String CHILD_NEWNAME = "newName";
  public static final String CHILD_MESSAGE = "message";
  public static final String CHILD_OK = "OK";
  public static final String CHILD_CANCEL = "Cancel";

  /**
   * Class objects shared by all instances, so each lookup in registerChildren runs only while its
   * field is still null.
   */
  static Class staticTextFieldClass;
  static Class textFieldClass;
  static Class buttonClass;

  public RenameViewBean() {
    this(PAGE_NAME);
  }

  public RenameViewBean(String pageName) {
    super(pageName);
    setDefaultDisplayURL(DEFAULT_DISPLAY_URL);
    registerChildren();
  }

  protected void registerChildren() {
    registerChild(CHILD_SQLNAME, (staticTextFieldClass == null) ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
    registerChild(CHILD_NEWNAME, (textFieldClass == null) ? (textFieldClass = classForName("com.iplanet.jato.view.html.TextField")) : textFieldClass);
    registerChild(CHILD_MESSAGE, (staticTextFieldClass == null) ? (staticTextFieldClass = classForName("com.iplanet.jato.view.html.StaticTextField")) : staticTextFieldClass);
    registerChild(CHILD_OK, (buttonClass == null) ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
    registerChild(CHILD_CANCEL, (buttonClass == null) ? (buttonClass = classForName("com.iplanet.jato.view.html.Button")) : buttonClass);
  }

  /**
   * Each call reads the selected query afresh. When none is in the session a new QueryModel is
   * used, so both name fields start with that model's getSqlName value.
   */
  protected View createChild(String name) {
    QueryModel query = this.getSelectedQuery();

    if (name.equals(CHILD_NEWNAME)) {
      TextField child = new TextField(this, CHILD_NEWNAME, query.getSqlName());
      return child;
    } else if (name.equals(CHILD_SQLNAME)) {
      StaticTextField child = new StaticTextField(this, CHILD_SQLNAME, query.getSqlName());
      return child;
    } else if (name.equals(CHILD_MESSAGE)) {
      // The message starts empty; only the OK and Cancel handlers give it a value.
      HiddenField child = new HiddenField(this, CHILD_MESSAGE, "");
      return child;
    } else if (name.equals(CHILD_OK)) {
      Button child = new Button(this, CHILD_OK, CHILD_OK);
      return child;
    } else if (name.equals(CHILD_CANCEL)) {
      Button child = new Button(this, CHILD_CANCEL, CHILD_CANCEL);
      return child;
    } else {
      throw new IllegalArgumentException("Invalid child name \"" + name +
                                         "\"");
    }
  }

  /**
   * The fallback QueryModel is not put into the session. It is stored only if setSelectedQuery is
   * called later, as handleOKRequest does.
   */
  public QueryModel getSelectedQuery() {
    QueryModel query = (QueryModel)this.getSession().getAttribute(
        "SELECTED_QUERY");
    if (query == null) {
      query = new QueryModel();
    }
    return query;
  }

  public void setSelectedQuery(QueryModel query) {
    this.getSession().setAttribute("SELECTED_QUERY", query);
  }

  public QueryHistory getQueryHistory() {
    QueryHistory queryHistory = (QueryHistory)this.getSession().getAttribute(
        "QUERY_HISTORY");
    if (queryHistory == null) {
      queryHistory = new QueryHistory();
    }
    return queryHistory;
  }

  public void setQueryHistory(QueryHistory queryHistory) {
    this.getSession().setAttribute("QUERY_HISTORY", queryHistory);
  }

  /**
   * Creates the history on first use, appends the model and writes the history back under
   * QUERY_HISTORY, so the attribute is set even when it was missing.
   */
  public void updateQueryHistory(QueryModel queryModel) {
    QueryHistory queryHistory = null;
    queryHistory = (QueryHistory)this.getSession().getAttribute(
        "QUERY_HISTORY");

    if (queryHistory == null) {
      queryHistory = new QueryHistory();
    }

    queryHistory.addQuery(queryModel);
    this.getSession().setAttribute("QUERY_HISTORY", queryHistory);
  }

  public void handleOKRequest(RequestInvocationEvent event) throws
      ServletException, IOException {

    // The blank check trims the input, but the untrimmed text is what gets stored: "  " is
    // rejected, while " sales " is saved with its spaces.
    if (!getDisplayFieldStringValue(CHILD_NEWNAME).trim().equals("")) {

      QueryModel query = this.getSelectedQuery();
      // The name is set before the history update so the history receives the renamed model.
      // setSelectedQuery then stores the same object, which matters when getSelectedQuery returned
      // a new fallback model.
      query.setSqlName(this.getDisplayFieldStringValue(CHILD_NEWNAME));
      setDisplayFieldValue(CHILD_MESSAGE, "success");
      this.updateQueryHistory(query);
      this.setSelectedQuery(query);
    } else {
      setDisplayFieldValue(CHILD_MESSAGE, "SQL Name cannot be blank.");
    }

    // Both branches redisplay this page rather than moving elsewhere.
    forwardTo(getRequestContext());
  }

  public void handleCancelRequest(RequestInvocationEvent event) throws
      ServletException, IOException {

    // Cancel only sets the message and leaves the session unchanged.
    setDisplayFieldValue(CHILD_MESSAGE, "cancel");
    forwardTo(getRequestContext());
  }

  /**
   * Turns the checked ClassNotFoundException into an Error so registerChildren need not declare
   * it.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
