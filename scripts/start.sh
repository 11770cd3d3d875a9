#!/usr/bin/env bash
# The README's start command: builds the app, then runs example.StartApp, which boots the app under
# Robolectric (the host here) against the API server stand-in and prints and pictures each screen.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/start.cp
java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:target/aar/lib/aar-classes.jar:$(cat target/start.cp)" example.StartApp
