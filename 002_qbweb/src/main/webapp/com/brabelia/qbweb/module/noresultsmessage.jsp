<!DOCTYPE html>
<html><head><title>Query Builder - No results</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body><p>There are no results to show.</p></body></html>
