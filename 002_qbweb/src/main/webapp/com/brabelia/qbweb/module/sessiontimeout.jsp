<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><title>Query Builder - Session ended</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body><h1>Session ended</h1>
<p class="message">Your session has timed out or was ended.</p>
<p><a href="Login" target="_top">Log in again</a></p></body></html>
