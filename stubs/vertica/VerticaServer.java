/*
 * A stand-in for a Vertica server: no Vertica can be had here. It listens on 127.0.0.1:5433, speaks the part of
 * the Vertica client protocol (version 3.5) that vertica-jdbc 24.4.0-0 uses, and runs each statement on
 * PostgreSQL (system property pg.url, by default the cluster of scripts/postgres.sh) through its JDBC driver,
 * one PostgreSQL connection per client connection, each on its own thread (rolled back and kept for the next
 * client). The driver's table and column metadata comes from the views of v_catalog that CATALOG creates over
 * information_schema.
 */
package vertica;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class VerticaServer implements Runnable {
    public static final String PG_URL = System.getProperty("pg.url",
            "jdbc:postgresql://127.0.0.1:55432/postgres?user=postgres");

    private static final String USER_TABLES = " from information_schema.tables t where t.table_schema"
            + " not in ('pg_catalog', 'information_schema', 'v_catalog') and t.table_type = 'BASE TABLE'";

    private static final String CATALOG = "create schema if not exists v_catalog;"
            + "create or replace view v_catalog.all_tables as select t.table_schema::varchar as schema_name,"
            + " t.table_name::varchar as table_name, 'TABLE'::varchar as table_type, ''::varchar as remarks"
            + USER_TABLES + ";"
            + "create or replace view v_catalog.odbc_columns as select c.table_schema::varchar as schema_name,"
            + " c.table_name::varchar as table_name, c.column_name::varchar as column_name,"
            + " (case when c.data_type in ('bigint', 'integer', 'smallint') then -5"
            + " when c.data_type = 'boolean' then 16 when c.data_type in ('real', 'double precision') then 8"
            + " when c.data_type = 'numeric' then 2 when c.data_type = 'date' then 91"
            + " when c.data_type like 'timestamp%' then 93 else 12 end)::int as data_type,"
            + " c.data_type::varchar as data_type_name,"
            + " coalesce(c.character_maximum_length, c.numeric_precision, 65000)::int as column_size,"
            + " coalesce(c.character_octet_length, 8)::int as buffer_length,"
            + " c.numeric_scale::int as decimal_digits, 10::int as num_prec_radix,"
            + " (case when c.is_nullable = 'YES' then 1 else 0 end)::int as nullable, ''::varchar as remarks,"
            + " c.column_default::varchar as column_default, 0::int as sql_type_id, 0::int as sql_datetime_sub,"
            + " c.character_octet_length::int as char_octet_length, c.ordinal_position::int as ordinal_position,"
            + " c.is_nullable::varchar as is_nullable, false as is_identity"
            + " from information_schema.columns c where exists (select 1" + USER_TABLES
            + " and t.table_schema = c.table_schema and t.table_name = c.table_name)";

    private static final Queue<Connection> idle = new ConcurrentLinkedQueue<Connection>();

    private final Socket socket;
    private DataInputStream in;
    private DataOutputStream out;
    private Connection pg;
    private final Map<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();
    private final Map<String, String> tags = new HashMap<String, String>();
    private String portal;

    private VerticaServer(Socket socket) {
        this.socket = socket;
    }

    /** Creates v_catalog on PostgreSQL and serves the port until the returned socket is closed. */
    public static ServerSocket start(int port) throws SQLException, IOException {
        try (Connection c = DriverManager.getConnection(PG_URL); Statement st = c.createStatement()) {
            st.execute(CATALOG);
        }
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    new Thread(new VerticaServer(server.accept())).start();
                }
            } catch (IOException e) {
                // closed
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(5433);
        System.out.println("Vertica stand-in on 127.0.0.1:5433, running on " + PG_URL);
        Thread.currentThread().join();
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            pg = idle.poll();
            if (pg == null) {
                pg = DriverManager.getConnection(PG_URL + "&stringtype=unspecified");
                pg.setAutoCommit(false);
            }
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            startUp();
            boolean skipToSync = false;
            while (true) {
                int type = in.read();
                if (type < 0 || type == 'X') {
                    return;
                }
                byte[] body = new byte[in.readInt() - 4];
                in.readFully(body);
                if (skipToSync && type != 'S') {
                    continue;
                }
                skipToSync = false;
                try {
                    handle(type, ByteBuffer.wrap(body));
                } catch (SQLException e) {
                    error(e);
                    if (type == 'Q') {
                        ready();
                    } else {
                        skipToSync = true;
                    }
                }
                if (type == 'H' || type == 'S' || type == 'Q' || skipToSync) {
                    out.flush();
                }
            }
        } catch (IOException | SQLException e) {
            e.printStackTrace();
        } finally {
            release();
        }
    }

    /** Rolls back what the client left open and keeps its PostgreSQL connection for the next client */
    private void release() {
        try {
            for (PreparedStatement ps : statements.values()) {
                ps.close();
            }
            if (pg != null) {
                pg.rollback();
                idle.add(pg);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void startUp() throws IOException {
        int length = in.readInt();
        if (in.readInt() == 80877103) {
            out.write('N');
            out.flush();
            length = in.readInt();
            in.readInt();
        }
        in.readFully(new byte[length - 8]);
        // Accepts every start-up at once without asking for credentials, whereas a real Vertica
        // server applies the authentication configured for the user. The user and database sent in
        // the start-up packet are read and ignored.
        send('R', new Body().int32(0));
        send('S', new Body().string("server_version").string("v24.1.0"));
        send('S', new Body().string("protocol_version").string("196613"));
        // Every connection gets the same fixed key, where a real server gives each session its
        // own.
        send('K', new Body().int32(1).int32(1));
        ready();
        out.flush();
    }

    private void handle(int type, ByteBuffer msg) throws SQLException, IOException {
        switch (type) {
            case 'P': {
                String name = string(msg);
                String sql = string(msg);
                if (name.isEmpty()) {
                    send('m', commandDescription(sql));
                } else {
                    statements.put(name, pg.prepareStatement(sql));
                    tags.put(name, tag(sql));
                }
                send('1', new Body());
                break;
            }
            case 'D': {
                // The kind byte is dropped, so every describe is answered as a statement describe,
                // whereas the protocol also lets a client describe a portal.
                msg.get();
                String name = string(msg);
                PreparedStatement ps = statements.get(name);
                ParameterMetaData pmd = ps.getParameterMetaData();
                Body params = new Body().int16(pmd.getParameterCount());
                if (pmd.getParameterCount() > 0) {
                    params.int32(0);
                    for (int i = 1; i <= pmd.getParameterCount(); i++) {
                        params.int8(0).int32(typeId(pmd.getParameterType(i))).int32(-1).int16(0);
                    }
                }
                send('t', params);
                ResultSetMetaData md = ps.getMetaData();
                send('T', md != null ? rowDescription(md) : new Body().int16(1).int32(0)
                        .string("OUTPUT").int64(0).int16(0).int8(0).int32(6).int16(8).int16(0).int16(0).int32(-1).int16(0));
                send('m', commandDescription(tags.get(name)));
                break;
            }
            case 'B': {
                string(msg);
                portal = string(msg);
                PreparedStatement ps = statements.get(portal);
                int formats = msg.getShort();
                // Parameter format codes and the four-byte entries after the count are skipped.
                // Every value is bound as text through setString, and the result formats the
                // client asks for are never read, so rows always come back as text.
                msg.position(msg.position() + 2 * formats);
                int count = msg.getShort();
                msg.position(msg.position() + 4 * count);
                ps.clearParameters();
                for (int i = 1; i <= count; i++) {
                    int length = msg.getInt();
                    if (length < 0) {
                        ps.setNull(i, Types.NULL);
                    } else {
                        ps.setString(i, new String(msg.array(), msg.position(), length, StandardCharsets.UTF_8));
                        msg.position(msg.position() + length);
                    }
                }
                send('2', new Body());
                break;
            }
            case 'E': {
                // The row limit in the execute message is ignored: all rows are sent at once and
                // no portal is suspended, unlike the protocol.
                PreparedStatement ps = statements.get(portal);
                if (ps.execute()) {
                    rows(ps.getResultSet());
                } else {
                    send('D', new Body().int16(1).text(String.valueOf(ps.getUpdateCount())));
                }
                send('C', new Body().string(tags.get(portal)));
                break;
            }
            case 'C': {
                if (msg.get() == 'S') {
                    // Only statement closes do anything; a portal close just gets its reply.
                    statements.remove(string(msg)).close();
                }
                send('3', new Body());
                break;
            }
            case 'S':
                ready();
                break;
            case 'Q':
                query(string(msg));
                ready();
                break;
            default:
                break;
        }
    }

    private void query(String sql) throws SQLException, IOException {
        String tag = tag(sql);
        if (tag.equals("COMMIT")) {
            pg.commit();
        } else if (tag.equals("ROLLBACK")) {
            pg.rollback();
        } else {
            try (Statement st = pg.createStatement()) {
                if (st.execute(sql)) {
                    ResultSet rs = st.getResultSet();
                    send('T', rowDescription(rs.getMetaData()));
                    rows(rs);
                }
            }
        }
        send('C', new Body().string(tag));
    }

    private void rows(ResultSet rs) throws SQLException, IOException {
        int n = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            Body row = new Body().int16(n);
            for (int i = 1; i <= n; i++) {
                row.text(rs.getString(i));
            }
            send('D', row);
        }
        rs.close();
    }

    private Body rowDescription(ResultSetMetaData md) throws SQLException {
        Body body = new Body().int16(md.getColumnCount());
        if (md.getColumnCount() > 0) {
            body.int32(0);
        }
        for (int i = 1; i <= md.getColumnCount(); i++) {
            int id = typeId(md.getColumnType(i));
            body.string(md.getColumnLabel(i)).int64(0).int16(i).int8(0).int32(id)
                    .int16(id == 9 || id == 16 ? -1 : id == 5 ? 1 : 8)
                    .int16(md.isNullable(i) == ResultSetMetaData.columnNoNulls ? 0 : 1)
                    .int16(0).int32(-1).int16(0);
        }
        return body;
    }

    /** Vertica's type id for a java.sql.Types code */
    private static int typeId(int sqlType) {
        switch (sqlType) {
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
                return 6;
            case Types.BIT:
            case Types.BOOLEAN:
                return 5;
            case Types.REAL:
            case Types.FLOAT:
            case Types.DOUBLE:
                return 7;
            case Types.NUMERIC:
            case Types.DECIMAL:
                return 16;
            case Types.DATE:
                return 10;
            case Types.TIMESTAMP:
                return 12;
            default:
                return 9;
        }
    }

    private static String tag(String sql) {
        return sql.trim().split("\\s+", 2)[0].toUpperCase();
    }

    private static Body commandDescription(String sql) {
        return new Body().string(tag(sql)).int16(0).string("");
    }

    private void error(SQLException e) throws IOException {
        String state = e.getSQLState() != null ? e.getSQLState() : "XX000";
        // Only severity, code and message are sent, where a real server adds further fields.
        send('E', new Body().int8('S').string("ERROR").int8('C').string(state)
                .int8('M').string(String.valueOf(e.getMessage())).int8(0));
    }

    private void ready() throws IOException {
        // Always reports idle, even with a transaction open, whereas a real server reports the
        // transaction state here.
        send('Z', new Body().int8('I'));
    }

    private void send(int type, Body body) throws IOException {
        out.write(type);
        out.writeInt(body.size() + 4);
        body.writeTo(out);
    }

    private static String string(ByteBuffer msg) {
        int start = msg.position();
        while (msg.get() != 0) {
            // up to the zero byte
        }
        return new String(msg.array(), start, msg.position() - start - 1, StandardCharsets.UTF_8);
    }

    /** The body of a message being written */
    private static class Body extends ByteArrayOutputStream {
        Body int8(int v) {
            write(v);
            return this;
        }

        Body int16(int v) {
            return int8(v >>> 8).int8(v);
        }

        Body int32(int v) {
            return int16(v >>> 16).int16(v);
        }

        Body int64(long v) {
            return int32((int) (v >>> 32)).int32((int) v);
        }

        Body string(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            write(b, 0, b.length);
            return int8(0);
        }

        Body text(String s) {
            if (s == null) {
                return int32(-1);
            }
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            int32(b.length);
            write(b, 0, b.length);
            return this;
        }
    }
}
