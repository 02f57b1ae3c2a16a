#!/bin/bash
# Runs a command with the quote stand-in (QuoteServer.java, for https://query1.finance.yahoo.com)
# up on 127.0.0.1:443, stops it afterwards and exits with the command's status.
# Usage (from the repo root): bash stubs/quote/with-standin.sh mvn -B test
java "$(dirname "$0")/QuoteServer.java" &
pid=$!
trap 'kill $pid 2>/dev/null; wait $pid 2>/dev/null' EXIT
for i in $(seq 1 150); do
    (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
    kill -0 $pid 2>/dev/null || { echo "QuoteServer did not start" >&2; exit 1; }
    sleep 0.2
done
"$@"
