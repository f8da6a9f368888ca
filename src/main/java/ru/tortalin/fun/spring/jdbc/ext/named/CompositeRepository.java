package ru.tortalin.fun.spring.jdbc.ext.named;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcDaoSupport;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * Repository для таблиц регистрационных данных
 */
public abstract class CompositeRepository<T extends Serializable> extends NamedParameterJdbcDaoSupport implements GenericCompositeRepository<T> {
    private String updateQueryWithPk;
    private String selectQueryWithPk;
    private String selectQuery;
    private SimpleJdbcInsert jdbcInsert;
    private UpdateSqlGenerator<T> updateSqlGenerator;
    private SelectSqlGenerator<T> selectSqlGenerator;
    private Class<T> clazzTable;
    private String _table;
    private TableDescriptor<T> tableDescriptor;
    private String deleteQuery;

    protected CompositeRepository(Class<T> clazzTable) {
        this.clazzTable = clazzTable;
    }
    protected CompositeRepository(Class<T> clazzTable, String tableName) {
        this.clazzTable = clazzTable;
        this._table = tableName;
    }


    public UpdateSqlGenerator<T> getUpdateSqlGenerator() {
        return updateSqlGenerator;
    }

    public SelectSqlGenerator<T> getSelectSqlGenerator() {
        return selectSqlGenerator;
    }

    public void init(JdbcTemplate jdbcTemplate) {
        setJdbcTemplate(jdbcTemplate);
        init();
    }

    public void init(DataSource ds) {
        setDataSource(ds);
        init();
    }

    /**
     * Must run after the template or data source is set, because the descriptor reads table
     * metadata from getDataSource(). All SQL is built here once and reused.
     */
    private void init() {
        tableDescriptor = new TableDescriptor<T>(clazzTable, _table, getDataSource());

        jdbcInsert = new SimpleJdbcInsert(getJdbcTemplate()).withTableName(tableDescriptor.getTable());
        // Compiling now reads the table's column metadata at init rather than on the first insert.
        jdbcInsert.compile();

        updateSqlGenerator = new UpdateSqlGenerator<T>(tableDescriptor);
        selectSqlGenerator = new SelectSqlGenerator<T>(tableDescriptor);
        // The by-key update and select are built only for a composite key. For any other table
        // these two fields remain null.
        if (tableDescriptor.isCompositePk()) {
            updateQueryWithPk = updateSqlGenerator.generateUpdateQueryWhitPrimaryKey();
            selectQueryWithPk = selectSqlGenerator.generateSelectQueryWhitPrimaryKey();
        }
        deleteQuery = String.format("delete from %s where %s",tableDescriptor.getTable(), selectSqlGenerator.generateWhereNamed(tableDescriptor.getCompositeGroup()));
        selectQuery = selectSqlGenerator.generateSelect();
    }

    @Override
    public T find(final Object... ids) {
        try {
            return getNamedParameterJdbcTemplate().queryForObject(selectQueryWithPk, wrapComposite(ids), getRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return null;
        }
    }
    /**
     * The ids are positional and follow the order of the composite group. Each column is keyed by
     * its property name, matching the named parameters. Example: group [a_id, b_id] gives {propA:
     * ids[0], propB: ids[1]}. Fewer ids than columns throws ArrayIndexOutOfBoundsException, and
     * extra ids are ignored.
     */
    private Map<String, Object> wrapComposite(final Object... ids) {
        Map<String, Object> map = new HashMap<String, Object>();

        for (int i = 0; i < tableDescriptor.getCompositeGroup().size(); i++) {
            map.put(tableDescriptor.getColumnProperty().get(tableDescriptor.getCompositeGroup().get(i)), ids[i]);
        }
        return map;
    }

    @Override
    public List<T> list() {
        try {
            return getJdbcTemplate().query(selectQuery, getRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void update(T entry) {
        getNamedParameterJdbcTemplate().update(updateQueryWithPk, getSqlParameterSource(entry));
    }

    @Override
    public void insert(T entry) {
        jdbcInsert.execute(getSqlParameterSource(entry));
    }


    @Override
    public void save(T entry) {
        // Key values are read in the order of getCompositeReadMethods, but find binds them in
        // composite group order, so the two orders must match.
        Object key[] = new Object[tableDescriptor.getCompositeReadMethods().size()];
        int i = 0;
        for (Method m : tableDescriptor.getCompositeReadMethods()) {
            try {
                key[i++] = m.invoke(entry);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Whether the row already exists decides between insert and update.
        T e = find(key);
        if (e == null)
            insert(entry);
        else
            update(entry);
    }

    @Override
    public void delete(final Object... ids) {
        // A null ids array deletes nothing.
        if (ids != null) {
            // запрос удаления построен с именованными параметрами
            getNamedParameterJdbcTemplate().update(deleteQuery, wrapComposite(ids));
        }
    }

    public String getTable() {
        return tableDescriptor.getTable();
    }

    /**
     * Имя поля первичного ключа
     */
    public String getPkName() {
        return tableDescriptor.getPk();
    }
}
