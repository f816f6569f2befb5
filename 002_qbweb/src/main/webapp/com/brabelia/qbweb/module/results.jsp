<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.ResultsViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Results</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body onload="<jato:field name="onload"/>">
<jato:content name="isResultSet">
<jato:field name="rowInfo" type="text" readonly="readonly" size="40"/> <jato:field name="rowResponse" type="text" readonly="readonly" size="20"/>
<jato:field name="count" type="hidden"/>
<jato:content name="isWrap"><jato:field name="noWrap">Do not wrap</jato:field></jato:content><jato:content name="isNoWrap"><jato:field name="wrap">Wrap</jato:field></jato:content>
<table class="grid">
<tr><jato:tiledView name="headers"><th><jato:field name="columnName"/></th></jato:tiledView></tr>
<jato:content name="isColumnInfo"><tr><jato:tiledView name="headers"><th><jato:field name="columnDataType"/> <jato:field name="columnSize"/></th></jato:tiledView></tr></jato:content>
<jato:tiledView name="columns">
<jato:content name="isNewEvenRow"><tr class="even"></jato:content><jato:content name="isNewOddRow"><tr class="odd"></jato:content>
<jato:content name="isNoWrap"><td nowrap></jato:content><jato:content name="isWrap"><td></jato:content>
<jato:content name="isURL"><jato:field name="valueHref" target="_blank"><jato:field name="formattedValue" escape="false"/></jato:field></jato:content>
<jato:content name="isNotURL"><jato:field name="formattedValue" escape="false"/></jato:content></td>
<jato:content name="isEndRow"></tr></jato:content>
</jato:tiledView>
</table>
</jato:content>
<jato:content name="cleanUpSession"></jato:content>
</body></html>
</jato:useViewBean>
