<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><title>Query Builder - SQL Query</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body>
<iframe name="title" class="title" src="Title"></iframe>
<table width="100%"><tr>
<td class="side"><iframe name="tree" class="tree" src="MetaDataTree"></iframe></td>
<td class="work"><iframe name="edit" class="edit" src="QueryEdit"></iframe></td>
</tr></table>
</body></html>
