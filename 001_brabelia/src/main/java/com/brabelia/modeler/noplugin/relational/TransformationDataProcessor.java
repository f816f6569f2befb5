package com.brabelia.modeler.noplugin.relational;

import com.brabelia.metamodels.relational.BaseTable;
import com.brabelia.metamodels.relational.Column;
import com.brabelia.metamodels.relational.impl.RelationalPackageImpl;
import com.brabelia.modeler.noplugin.relational.data.ColumnData;
import com.brabelia.modeler.noplugin.relational.data.VirtualTableData;
import com.brabelia.query.parser.QueryParser;
import com.brabelia.query.sql.lang.Command;
import com.brabelia.query.sql.lang.Query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.select.FromItem;
import net.sf.jsqlparser.statement.select.PlainSelect;
import net.sf.jsqlparser.statement.select.SelectItem;
import net.sf.jsqlparser.util.TablesNamesFinder;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EClassifier;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;

/**
 * Creates the virtual tables (views) that {@link VirtualTableData} describe in a model, each with its SQL
 * transformation. A view without given columns gets one column per item that its SQL selects, named by the item's
 * alias (or column name) and typed like the physical column that it selects, when that column is in a model of
 * the same container. The transformations sit in a TransformationContainer root of the model: one
 * SqlTransformationMappingRoot per view, holding the view (target), the physical tables that its SQL reads
 * (inputs) and the SQL (selectSql).
 */
public class TransformationDataProcessor {

    /** Namespace of the Transformation metamodel. */
    public static final String TRANSFORMATION_URI = "http://www.brabelia.com/metamodels/Transformation"; //$NON-NLS-1$

    /**
     * Built once and shared by all instances; guarded by the class lock.
     */
    private static EPackage transformationPackage;

    private final Resource resource;

    public TransformationDataProcessor(Resource resource) {
        this.resource = resource;
    }

    /**
     * @return the Transformation metamodel, made and registered on first use
     */
    public static synchronized EPackage getTransformationPackage() {
        // The metamodel is built in code. Its class and feature names must match the strings
        // looked up in generateModelObjects.
        if (transformationPackage == null) {
            EcoreFactory factory = EcoreFactory.eINSTANCE;
            EPackage pkg = factory.createEPackage();
            pkg.setName("transformation"); //$NON-NLS-1$
            pkg.setNsPrefix("transformation"); //$NON-NLS-1$
            pkg.setNsURI(TRANSFORMATION_URI);
            EClass mapping = addClass(pkg, "SqlTransformationMappingRoot"); //$NON-NLS-1$
            // Upper bound 1 makes target single-valued and -1 makes inputs many-valued. Neither
            // reference is containment, so the view and tables stay in their own containers.
            addReference(mapping, "target", EcorePackage.Literals.EOBJECT, 1, false); //$NON-NLS-1$
            addReference(mapping, "inputs", EcorePackage.Literals.EOBJECT, -1, false); //$NON-NLS-1$
            EAttribute sql = factory.createEAttribute();
            sql.setName("selectSql"); //$NON-NLS-1$
            sql.setEType(EcorePackage.Literals.ESTRING);
            mapping.getEStructuralFeatures().add(sql);
            // As containment, the mappings belong to the TransformationContainer and are saved
            // inside it.
            addReference(addClass(pkg, "TransformationContainer"), "transformationMappings", mapping, -1, true); //$NON-NLS-1$ //$NON-NLS-2$
            // Registering under the namespace lets models that refer to TRANSFORMATION_URI resolve
            // these classes when loaded.
            EPackage.Registry.INSTANCE.put(TRANSFORMATION_URI, pkg);
            transformationPackage = pkg;
        }
        return transformationPackage;
    }

    private static EClass addClass(EPackage pkg, String name) {
        EClass eClass = EcoreFactory.eINSTANCE.createEClass();
        eClass.setName(name);
        pkg.getEClassifiers().add(eClass);
        return eClass;
    }

    private static void addReference(EClass owner, String name, EClassifier type, int upperBound, boolean containment) {
        EReference reference = EcoreFactory.eINSTANCE.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setUpperBound(upperBound);
        reference.setContainment(containment);
        owner.getEStructuralFeatures().add(reference);
    }

    /**
     * @param dataObjects the {@link VirtualTableData} of the views
     * @throws Exception if the SQL of a view cannot be parsed
     */
    public void generateModelObjects(Collection dataObjects) throws Exception {
        EPackage pkg = getTransformationPackage();
        EClass mappingClass = (EClass)pkg.getEClassifier("SqlTransformationMappingRoot"); //$NON-NLS-1$
        EObject container = null;
        // Only the first root of this package instance is reused. The test is by identity, so a
        // root of another package with the same namespace does not match.
        for (Iterator i = resource.getContents().iterator(); i.hasNext() && container == null;) {
            EObject root = (EObject)i.next();
            container = root.eClass().getEPackage() == pkg ? root : null;
        }
        if (container == null) {
            // Added as the last root.
            container = EcoreUtil.create((EClass)pkg.getEClassifier("TransformationContainer")); //$NON-NLS-1$
            resource.getContents().add(container);
        }
        for (Iterator i = dataObjects.iterator(); i.hasNext();) {
            VirtualTableData data = (VirtualTableData)i.next();
            BaseTable table = (BaseTable)EcoreUtil.create(RelationalPackageImpl.init().getBaseTable());
            table.setName(data.getName());
            if (data.getNameInSource() != null) {
                table.setNameInSource(data.getNameInSource());
            }
            table.setSupportsUpdate(data.isSupportsUpdate());
            // Each view is inserted just before the container. Views therefore keep their given
            // order, and the container stays after all of them.
            resource.getContents().add(resource.getContents().indexOf(container), table);

            // A parse failure propagates. The views made for earlier items stay in the resource,
            // as does this item's table, without columns or mapping.
            Command command = QueryParser.getQueryParser().parseCommand(data.getSql());
            // Groups are needed even when columns are given, because they also become the
            // mapping's inputs.
            Map groups = getGroups(command);
            // Given columns take precedence over the select list; an empty list gives a view with
            // no columns.
            if (data.getColumns() != null) {
                for (Iterator c = data.getColumns().iterator(); c.hasNext();) {
                    ColumnData columnData = (ColumnData)c.next();
                    addColumn(table, columnData.getName(), columnData.getNameInSource(), columnData.getType());
                }
            } else if (command instanceof Query) {
                for (Iterator s = ((Query)command).getSelect().getSymbols().iterator(); s.hasNext();) {
                    Object symbol = s.next();
                    // Items that are not SelectItem produce no column.
                    if (symbol instanceof SelectItem) {
                        // The FROM item supplies the group for columns that have no qualifier.
                        addColumn(table, (SelectItem)symbol, groups, ((PlainSelect)command.getStatement()).getFromItem());
                    }
                }
            }

            EObject mapping = EcoreUtil.create(mappingClass);
            mapping.eSet(mappingClass.getEStructuralFeature("target"), table); //$NON-NLS-1$
            // The set drops a table reached through several names, such as an alias and its name,
            // while keeping first-seen order.
            mapping.eSet(mappingClass.getEStructuralFeature("inputs"), new ArrayList(new LinkedHashSet(groups.values()))); //$NON-NLS-1$
            mapping.eSet(mappingClass.getEStructuralFeature("selectSql"), data.getSql()); //$NON-NLS-1$
            ((List)container.eGet(container.eClass().getEStructuralFeature("transformationMappings"))).add(mapping); //$NON-NLS-1$
        }
    }

    private static Column addColumn(BaseTable table, String name, String nameInSource, EObject type) {
        Column column = (Column)EcoreUtil.create(RelationalPackageImpl.init().getColumn());
        column.setName(name);
        if (nameInSource != null) {
            column.setNameInSource(nameInSource);
        }
        if (type != null) {
            column.setType(type);
        }
        table.getColumns().add(column);
        return column;
    }

    /**
     * Adds the column for a selected item: named by its alias, or by the column it selects; typed like that column
     * when its group (named by the item, else the FROM clause's first group) is a known physical table.
     */
    private static void addColumn(BaseTable table, SelectItem item, Map groups, FromItem from) {
        net.sf.jsqlparser.schema.Column selected = item.getExpression() instanceof net.sf.jsqlparser.schema.Column
            ? (net.sf.jsqlparser.schema.Column)item.getExpression() : null;
        // One quote at each end of the alias is stripped, so 'Total' gives Total. Without an
        // alias, the expression's text becomes the name.
        String name = item.getAlias() != null ? item.getAlias().getName().replaceAll("^['\"]|['\"]$", "") //$NON-NLS-1$ //$NON-NLS-2$
            : selected != null ? selected.getColumnName() : item.toString();
        Column source = null;
        if (selected != null) {
            // An unqualified column falls back to the FROM item only when that is a plain table.
            // With a join, such a column is always looked up in the first table.
            String group = selected.getTable() != null && selected.getTable().getName() != null ? selected.getTable().getName()
                : from instanceof Table ? groupName((Table)from) : null;
            // Group keys are lower case, so the qualifier is lowered to match.
            BaseTable physical = group == null ? null : (BaseTable)groups.get(group.toLowerCase());
            source = physical == null ? null
                : (Column)RelationalModelDataProcessor.find(physical.getColumns().iterator(), Column.class, selected.getColumnName());
        }
        // The column gets no name in source. Type and length copy the source column's when it is
        // found.
        Column column = addColumn(table, name, null, source == null ? null : source.getType());
        if (source != null) {
            column.setLength(source.getLength());
        }
    }

    private static String groupName(Table table) {
        // The alias when present, otherwise the full name such as "Model.Table", which
        // findPhysicalTable splits at the last dot.
        return table.getAlias() != null ? table.getAlias().getName() : table.getFullyQualifiedName();
    }

    /**
     * @return the physical tables that the command reads, by the lower case name that qualifies their columns
     *         (alias, or full name and table name); the first group of a name wins
     */
    private Map getGroups(Command command) {
        // Maps each qualifier to the table's full name; these are resolved to model tables below.
        final Map names = new LinkedHashMap();
        // A command without a statement reads no tables, giving no inputs and no typed columns.
        if (command.getStatement() == null) {
            return names;
        }
        new TablesNamesFinder() {
            @Override
            public void visit(Table table) {
                String key = groupName(table).toLowerCase();
                // The first occurrence wins, so a name repeated in the SQL keeps its first table.
                if (!names.containsKey(key)) {
                    names.put(key, table.getFullyQualifiedName());
                }
                // An unaliased "Model.T" can also be qualified as "t", so the short name is added
                // too unless it is already taken.
                if (table.getAlias() == null && table.getName() != null && !names.containsKey(table.getName().toLowerCase())) {
                    names.put(table.getName().toLowerCase(), table.getFullyQualifiedName());
                }
                super.visit(table);
            }
        }.getTables(command.getStatement());
        Map groups = new LinkedHashMap();
        for (Iterator i = names.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            BaseTable physical = findPhysicalTable((String)entry.getValue());
            // Names that match no table in the other models are dropped.
            if (physical != null) {
                groups.put(entry.getKey(), physical);
            }
        }
        return groups;
    }

    /**
     * @param fullName "Model.Table", or "Table" for a table of any model
     * @return the base table of that name in another model of the container, or null
     */
    private BaseTable findPhysicalTable(String fullName) {
        int dot = fullName.lastIndexOf('.');
        String model = dot < 0 ? null : fullName.substring(0, dot);
        // A resource outside any set has no other models to search.
        if (resource.getResourceSet() == null) {
            return null;
        }
        // A copy of the list is iterated, so resources added to the set during the search do not
        // disturb the iteration.
        for (Iterator i = new ArrayList(resource.getResourceSet().getResources()).iterator(); i.hasNext();) {
            Resource other = (Resource)i.next();
            // The model part is compared, ignoring case, with the file name without its extension,
            // so "Store.Objects" looks in a resource named store.xmi. This resource itself is
            // never searched.
            if (other != resource && (model == null || model.equalsIgnoreCase(other.getURI().trimFileExtension().lastSegment()))) {
                // With no dot, dot is -1 and the whole name is used.
                BaseTable table = (BaseTable)RelationalModelDataProcessor.find(other.getAllContents(), BaseTable.class, fullName.substring(dot + 1));
                if (table != null) {
                    return table;
                }
            }
        }
        return null;
    }
}
