#!/usr/bin/env bash
# Starts the program under Robolectric, the app's host here (README):
#   build/start.sh [ACTIVITY_CLASS [SECONDS]]
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/prepare.sh
mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dstart.seconds="${2:-20}" -DtrimStackTrace=false
