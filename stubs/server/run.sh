#!/usr/bin/env bash
# Starts the local stand-in for the app's server (stubs/server/standin/StandInServer.java).
# Usage, from the project root: stubs/server/run.sh [--port 8080] [--version-code N --version-name NAME] [--account EMAIL=TOKEN]
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
out="$here/../../target/standin-classes"
mkdir -p "$out"
javac -d "$out" "$here"/standin/*.java
exec java -cp "$out" standin.StandInServer "$@"
