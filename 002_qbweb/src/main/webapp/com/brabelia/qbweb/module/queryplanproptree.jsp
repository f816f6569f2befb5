<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %><%@ taglib uri="/jato" prefix="jato" %>
<jato:useViewBean className="com.brabelia.qbweb.module.QueryPlanPropTreeViewBean">
<!DOCTYPE html>
<html><head><title>Query Builder - Plan properties</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<jato:content name="isNoPlan"><p>There is no query plan.</p></jato:content>
<jato:content name="isQueryPlan">
<jato:content name="isSelectedNode"><p>Select a node of the plan to see its properties.</p></jato:content>
<h2><jato:field name="planNodeName"/></h2>
<form action="QueryPlanPropTree"><jato:field name="selectedValue"/><jato:field name="PageX"/><jato:field name="PageY"/></form>
<jato:treeView name="TreeView1"><div><jato:nodeHandle/>
<jato:content name="isNodeSelected"><span class="selected"><jato:field name="selectNode"><jato:field name="nodeName"/></jato:field></span></jato:content>
<jato:content name="isNodeNotSelected"><jato:field name="selectNode"><jato:field name="nodeName"/></jato:field></jato:content>
</div></jato:treeView>
</jato:content>
</body></html>
</jato:useViewBean>
