#!/usr/bin/env bash
# Starts a scratch PostgreSQL on 127.0.0.1:55432 (user postgres, no password) for the tests and the Vertica stand-in.
# Installs Debian's postgresql when it is missing.
set -e
PGPORT=55432
PGDATA=${PGDATA:-/tmp/spring-jdbc-ext-pg}
if ! ls /usr/lib/postgresql/*/bin/initdb >/dev/null 2>&1; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql
fi
BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
if "$BIN/pg_isready" -q -h 127.0.0.1 -p $PGPORT; then
    exit 0
fi
# initdb refuses root: run the cluster as postgres then
run() {
    if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
if [ ! -f "$PGDATA/PG_VERSION" ]; then
    mkdir -p "$PGDATA"
    [ "$(id -u)" = 0 ] && chown postgres "$PGDATA"
    run "$BIN/initdb" -D "$PGDATA" -U postgres -A trust >/dev/null
fi
run "$BIN/pg_ctl" -D "$PGDATA" -l "$PGDATA/server.log" -w \
    -o "-h 127.0.0.1 -p $PGPORT -k $PGDATA" start
