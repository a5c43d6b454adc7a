#!/bin/bash
# Prepara esta máquina Debian (como root) e executa o comando dado, ex.: bash setup.sh mvn jetty:run
# Instala Octave, Dynare e Firebird 3, inicia o Firebird e cria o banco SERIES a partir de series.sql.
# Pode ser executado de novo sem efeito colateral.
set -e
cd "$(dirname "$0")"
if ! dpkg -s octave dynare firebird3.0-server firebird3.0-utils >/dev/null 2>&1; then
  apt-get update
  DEBIAN_FRONTEND=noninteractive apt-get install -y octave dynare firebird3.0-server firebird3.0-utils
fi
pgrep -x fbguard >/dev/null || /usr/sbin/fbguard -daemon -forever
for i in $(seq 60); do (exec 3<>/dev/tcp/127.0.0.1/3050) 2>/dev/null && break; sleep 1; done
. /etc/firebird/3.0/SYSDBA.password
BANCO=${DB_FILE:-/var/lib/firebird/3.0/data/series.fdb}
if [ ! -f "$BANCO" ]; then
  isql-fb -q -user "$ISC_USER" -password "$ISC_PASSWORD" <<SQL
create database 'localhost:$BANCO';
input 'src/main/resources/series.sql';
SQL
fi
export DB_URL="jdbc:firebirdsql://localhost:3050/$BANCO" DB_USER="$ISC_USER" DB_PASSWORD="$ISC_PASSWORD"
[ $# -eq 0 ] || exec "$@"
