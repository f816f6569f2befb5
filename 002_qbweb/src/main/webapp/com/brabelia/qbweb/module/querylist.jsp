<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryListViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - SQL History</title><link rel="stylesheet" href="../querybuilderweb.css">
<script>function check(form, on) { form.querySelectorAll('input[type=checkbox][name$="selectRow"]').forEach(function (c) { c.checked = on; }); }</script></head>
<body onload="<jato:field name="onload"/>">
<form method="post" action="QueryList"><jato:field name="PageX"/><jato:field name="PageY"/>
<table class="grid">
<tr><th></th><th>Name</th><th>Rows</th><th>Error</th><th>Submitted</th><th>Response (ms)</th></tr>
<jato:tiledView name="queries">
<jato:content name="isSelected"><tr class="selected"></jato:content><jato:content name="isNotSelected"><tr></jato:content>
<td><jato:field name="selectRow"/><jato:field name="queryID"/></td>
<td><jato:field name="hrefName"><jato:field name="queryName"/></jato:field></td>
<td><jato:field name="recordCount"/></td><td><jato:field name="error" disabled="disabled"/></td>
<td><jato:field name="submitTime"/></td><td><jato:field name="responseMS"/></td></tr>
</jato:tiledView>
</table>
<jato:content name="hasDeletableData"><%-- these buttons have no label of their own --%>
<input type="submit" name="QueryList.selectAll" value="Select all" onclick="check(form, true)"> <input type="submit" name="QueryList.deselectAll" value="Deselect all" onclick="check(form, false)">
<input type="submit" name="QueryList.deleteSelected" value="Delete selected"> <input type="submit" name="QueryList.resubmitSelected" value="Resubmit selected"></jato:content>
<jato:content name="isSubmitted"><p>A query is running.</p></jato:content>
<jato:content name="hasNoDeletableData"><p>The history holds no queries.</p></jato:content>
</form>
<iframe name="display" class="tab" src="QueryDisplay"></iframe>
</body></html>
</jato:useViewBean>
