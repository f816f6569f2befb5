<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.MetaDataTreeViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Metadata</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<h2>Metadata</h2>
<jato:content name="isException"><p class="message"><jato:field name="ErrorMessage" readonly="readonly" size="50"/></p></jato:content>
<jato:content name="isNotException">
<form action="MetaDataTree"><jato:field name="selectedValue"/><jato:field name="PageX"/><jato:field name="PageY"/></form>
<jato:treeView name="TreeView1"><div><jato:nodeHandle/>
<jato:content name="isNodeSelected"><span class="selected"><jato:field name="selectNode"><jato:field name="nodeName"/></jato:field></span></jato:content>
<jato:content name="isNodeNotSelected"><jato:field name="selectNode"><jato:field name="nodeName"/></jato:field></jato:content>
</div></jato:treeView>
</jato:content>
</body></html>
</jato:useViewBean>
