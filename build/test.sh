#!/usr/bin/env bash
# Builds the app and runs the tests (README).
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/prepare.sh
mvn -B test "$@"
