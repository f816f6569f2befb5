<!DOCTYPE html>
<html><head><title>Query Builder - No results</title><link rel="stylesheet" href="../querybuilderweb.css"></head>
<body><p>The query returned no rows.</p></body></html>
