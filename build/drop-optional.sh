#!/usr/bin/env bash
# The optional modules in stubs/optional are compile-time declarations only: a game that does not package them
# has none at run time, so Clazz.isDependency finds them absent.
set -euo pipefail
cd "$(dirname "$0")/.."
for f in $(cd stubs/java && grep -rl 'OPTIONAL MODULE' --include=*.java .); do
  rm -f target/classes/"${f%.java}".class target/classes/"${f%.java}"\$*.class
done
