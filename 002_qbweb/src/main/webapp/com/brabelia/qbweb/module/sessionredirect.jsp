<%@ page contentType="text/html; charset=UTF-8" trimDirectiveWhitespaces="true" %>
<!DOCTYPE html>
<html><head><title>Query Builder</title><link rel="stylesheet" href="../querybuilderweb.css">
<script>top.location.replace('SessionTimeOut');</script></head>
<body><p>Your session has ended. <a href="SessionTimeOut" target="_top">Continue</a></p></body></html>
