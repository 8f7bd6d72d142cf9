#!/usr/bin/env bash
# The start: builds the app, then AppStart starts the stubs' server on a free loopback port,
# launches LoginActivity under Robolectric pointed at it, prints the screen's texts and writes
# target/start-screen.png.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/deps.sh
mvn -B -q -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
