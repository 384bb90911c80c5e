#!/usr/bin/env bash
# Starts the knowledge base on this machine: Debian's Virtuoso, with a database of its own under
# target/virtuoso, answering SPARQL at http://localhost:8890/sparql, and loads the sample graphs.
# A Virtuoso already answering on port 8890 is reused.
set -e
cd "$(dirname "$0")/.."
if ! command -v virtuoso-t >/dev/null; then
    apt-get update
    # The package's own start at install is refused in a container; virtuoso-t is started below.
    DEBIAN_FRONTEND=noninteractive apt-get install -y virtuoso-opensource
fi
if ! curl -sf -o /dev/null "http://localhost:8890/sparql?query=ASK%7B%7D"; then
    mkdir -p target/virtuoso
    sed "s|/var/lib/virtuoso-opensource-7/db|$PWD/target/virtuoso|" /etc/virtuoso-opensource-7/virtuoso.ini > target/virtuoso/virtuoso.ini
    (cd target/virtuoso && virtuoso-t +configfile virtuoso.ini +wait)
fi
# One named graph a source, with the URIs that src/main/resources/beans.xml lists
for source in firms fishsource ram; do
    curl -sf --digest -u dba:dba -X PUT -H "Content-Type: text/turtle" --data-binary "@virtuoso/$source.ttl" \
         "http://localhost:8890/sparql-graph-crud-auth?graph-uri=urn:stockkb:graph:$source"
done
echo "Knowledge base ready at http://localhost:8890/sparql"
