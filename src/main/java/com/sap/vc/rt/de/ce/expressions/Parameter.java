package com.sap.vc.rt.de.ce.expressions;

/**	A <code>Parameter</code> object defines the variable names of a
 * formula expression.
 * The names are grouped in nodes and fields.
 * The node is the grouping key of the fields.
 */
public final class Parameter {
	/**
	 * Cached text form, built on the first call to toString.
	 */
	private String code;
	private final String[] nodes;
	private final String[] fields;

	Parameter(String[] nodes, String[] fields) {
		// Null arrays become empty arrays, so the other methods need no null checks.
		this.nodes = nodes == null ? new String[0] : nodes;
		this.fields = fields == null ? new String[0] : fields;
	}

	public boolean hasNode() {
		return nodes.length > 0;
	}

	public boolean hasField() {
		return fields.length > 0;
	}

	public String[] getNodes() {
		return this.nodes;
	}

	public String[] getFields() {
		return this.fields;
	}

	@Override
	public String toString() {
		if (this.code == null) {
			StringBuilder sb = new StringBuilder();
			if (this.hasNode()) {
				for (int i = 0; i < nodes.length - 1; i++)
					sb.append(nodes[i]).append('.');
				sb.append(nodes[nodes.length - 1]);
			}
			sb.append('@');
			if (this.hasField()) {
				for (int i = 0; i < fields.length - 1; i++)
					sb.append(fields[i]).append('.');
				sb.append(fields[fields.length - 1]);
			} else
				sb.append('@');
			this.code = sb.toString();
		}
		return this.code;
	}

	/** Returns true if this parameter has exactly two nodes.
	 * @return whether a child node is present
	 */
	public boolean hasChild() {
		return nodes.length == 2;
	}

	/** Returns true if this parameter has more than one field.
	 * @return whether a sub field is present
	 */
	public boolean hasSubField() {
		return fields.length > 1;
	}
	
	/**
	 * The node is the last entry, and the child is the one before it.
	 */
	public String getNode() {
		return nodes.length > 0 ? nodes[nodes.length - 1] : null;
	}
	
	public String getChild() {
		return nodes.length > 1 ? nodes[nodes.length - 2] : null;
	}
	
	/**
	 * Fields are read from the start, unlike nodes.
	 */
	public String getField() {
		return fields.length > 0 ? fields[0] : null;
	}
	
	public String getSubField() {
		return fields.length > 1 ? fields[1] : null;
	}
}
