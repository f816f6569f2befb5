<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><title>Query Builder - Cancelled</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body><p class="message">The query was cancelled.</p>
<script>setTimeout(function () { var edit = parent.parent; if (edit != parent && edit.name == 'edit') { edit.location.replace('QueryEdit'); } }, 2000);</script></body></html>
