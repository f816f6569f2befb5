/*
 * Builds four fixed HTML fragments once, at class load, which a caller joins with three runtime
 * values to make one page showing an SQL statement, a column name and a long text value. The
 * intended join order is FIRST_HTML, the SQL, SECOND_HTML, the column name, THIRD_HTML, the long
 * value, then FINAL_HTML. Each of the first three fragments stops inside an open element, so the
 * next value lands in an italic cell or in the textarea. The fields are shared static
 * StringBuffers, so any append made through one of them changes every page built after it.
 */
package com.brabelia.qbweb.resources;

import com.brabelia.core.util.StringUtil;

/**
 * This class creates Constants to be utilized by the
 * long string viewer.
 *
 * It combines the appropriate HTML code elements for displaying
 * on the screen...
 *
  */
public final class LongStringViewerConstants {

    /**
     * Runs from the doctype and head through the banner and title rows, and ends just after an
     * opening italic tag in the SQL cell, where the SQL text goes.
     */
    public static final StringBuffer FIRST_HTML;
    /**
     * Starts by closing the italic tag and cell that FIRST_HTML left open, and ends inside an
     * opening italic tag in the column-name cell.
     */
    public static final StringBuffer SECOND_HTML;
    /**
     * Closes the column-name cell and ends right after the opening TEXTAREA tag, so the long value
     * becomes the textarea's initial content.
     */
    public static final StringBuffer THIRD_HTML;
    /**
     * Closes the textarea and adds the close-button row, then closes the table, body and document;
     * nothing is meant to follow it.
     */
    public static final StringBuffer FINAL_HTML;

    static {

        // Each final field is assigned exactly once in this block, as Java requires for static
        // finals, and no buffer reads another, so the order of these four blocks only follows page
        // order.
        FIRST_HTML = new StringBuffer();
        FIRST_HTML.append("<!DOCTYPE HTML PUBLIC '-//W3C//DTD HTML 3.2 Final//EN'>"); //$NON-NLS-1$
        // The NEW_LINE appends only break the markup into readable lines; the browser treats them
        // as whitespace between tags.
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<HTML>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<HEAD>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TITLE>Acme Long String Viewer</TITLE>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        // The relative href is resolved one directory above the URL the page is served from, as
        // are the image paths below.
        FIRST_HTML.append("<link rel='stylesheet' href='../querybuilderweb.css'/>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("</HEAD>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<BODY BGCOLOR='#edf0f6' TEXT='#000000' LINK='#FF0000' VLINK='#800000' ALINK='#FF00FF'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TABLE ALIGN='center' BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH='100%'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        // The doubled backslashes are Java escapes, so the emitted SRC holds single backslashes.
        FIRST_HTML.append( "<TD COLSPAN='2'><A href='http://www.acme.example'><IMG SRC='..\\images\\metamatrixqb.gif' ALT='Click to open the Acme website...' BORDER=0></TD>" ); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("</TR>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("<TD COLSPAN='2'>&nbsp;</TD>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("</TR>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);

        FIRST_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append( "    <TH COLSPAN='2' class='clobHead'>Long String Viewer</TH>" ); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append( "    <TH COLSPAN='2'>&nbsp;</TH>" ); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("</TR>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append( "    <TD COLSPAN='2'>&nbsp;</TD>" ); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        FIRST_HTML.append("</TR>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
         FIRST_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FIRST_HTML.append(StringUtil.Constants.NEW_LINE);
        // No NEW_LINE follows this open italic tag, so the inserted SQL sits on the same line
        // inside the italic text.
        FIRST_HTML.append( "    <TD COLSPAN='2' ALIGN='center' class='tableHead'>SQL: <i>" ); //$NON-NLS-1$
        //SQL goes here
        SECOND_HTML = new StringBuffer();

        SECOND_HTML.append( "</i>  </TD>" ); //$NON-NLS-1$
        SECOND_HTML.append(StringUtil.Constants.NEW_LINE);
        SECOND_HTML.append("</TR>"); //$NON-NLS-1$
        SECOND_HTML.append(StringUtil.Constants.NEW_LINE);
        SECOND_HTML.append( "<TD COLSPAN='2'>&nbsp;</TD>" ); //$NON-NLS-1$
        SECOND_HTML.append(StringUtil.Constants.NEW_LINE);
        SECOND_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        SECOND_HTML.append(StringUtil.Constants.NEW_LINE);
        // Like the SQL cell, this ends with an open italic tag and no line break, ready for the
        // column name.
        SECOND_HTML.append( "   <TD COLSPAN='2' ALIGN='center' class='tableHead'>Column Name: <i>" ); //$NON-NLS-1$
        //Column name goes here
        THIRD_HTML = new StringBuffer();
        THIRD_HTML.append( " </i></TD>" ); //$NON-NLS-1$
        THIRD_HTML.append(StringUtil.Constants.NEW_LINE);
        THIRD_HTML.append("</TR>"); //$NON-NLS-1$
        THIRD_HTML.append(StringUtil.Constants.NEW_LINE);
        THIRD_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        THIRD_HTML.append(StringUtil.Constants.NEW_LINE);
        THIRD_HTML.append( "   <TD COLSPAN='2'>&nbsp;</TD>" ); //$NON-NLS-1$
        THIRD_HTML.append(StringUtil.Constants.NEW_LINE);
        THIRD_HTML.append("</TR>"); //$NON-NLS-1$
        THIRD_HTML.append(StringUtil.Constants.NEW_LINE);
        THIRD_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        THIRD_HTML.append(StringUtil.Constants.NEW_LINE);
        // Text appended right after this tag becomes the textarea's content verbatim, with no
        // markup around it.
        THIRD_HTML.append( "   <TD COLSPAN='2'><TEXTAREA COLS='80' ROWS='20'>" ); //$NON-NLS-1$
        //CLOB goes here
        FINAL_HTML = new StringBuffer();
        // The four spaces before the closing tag fall inside the textarea, so they are shown after
        // the long value.
        FINAL_HTML.append( "    </TEXTAREA></TD>" ); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append("</TR>"); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append( "   <TD COLSPAN='2'>&nbsp;</TD>" ); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append("</TR>"); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append("<TR ALIGN='center' VALIGN='middle'>"); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        // Clicking the image calls window.close(); the href of '#' points back into the same page
        // rather than to another one.
        FINAL_HTML.append( "<TD COLSPAN='2'><A HREF='#'><IMG SRC='..\\images\\cancel.jpg' ALT='Close' onClick='window.close()' BORDER=0></A></TD>" ); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append("</TR>"); //$NON-NLS-1$
         FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        FINAL_HTML.append("</TABLE>"); //$NON-NLS-1$
        FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
             FINAL_HTML.append("</BODY>"); //$NON-NLS-1$
             FINAL_HTML.append(StringUtil.Constants.NEW_LINE);
        // Unlike the other fragments, the page ends without a trailing NEW_LINE.
        FINAL_HTML.append("</HTML>"); //$NON-NLS-1$
    }






}
