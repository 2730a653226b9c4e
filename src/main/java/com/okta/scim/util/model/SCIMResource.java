/*
 * Stores custom attributes as a map from schema name to a Jackson JSON tree, and reads or writes
 * typed values inside it. Each typed getter and setter funnels into getCustomValue or
 * setCustomValue with a data-type tag, and both locate the field by walking from the schema's root
 * through the optional parentNames chain. Reads never create nodes and return null for anything
 * absent, while writes create the map, the root and missing intermediate objects as needed. A type
 * mismatch on read is logged and throws InvalidDataTypeException.
 */
package com.okta.scim.util.model;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.BooleanNode;
import com.fasterxml.jackson.databind.node.DoubleNode;
import com.fasterxml.jackson.databind.node.IntNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;
import com.okta.scim.util.exception.InvalidDataTypeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SCIMResource {

	private ObjectMapper mapper;

	/**
	 * Created lazily by the first write; until then, or after null is set, every read returns
	 * null. Keys are schema names and values are the root JSON node for that schema.
	 */
	private Map<String, JsonNode> customPropertiesMap;

	private Logger logger = LoggerFactory.getLogger(SCIMResource.class);

	public SCIMResource() {
		this.mapper = new ObjectMapper();
	}

	public Map<String, JsonNode> getCustomPropertiesMap() {
		return customPropertiesMap;
	}

	public void setCustomPropertiesMap(Map<String, JsonNode> customPropertiesMap) {
		this.customPropertiesMap = customPropertiesMap;
	}

	public String getCustomStringValue(String schemaName, String fieldName, String... parentNames)
			throws InvalidDataTypeException {
		return (String) getCustomValue(schemaName, fieldName, "string", parentNames);
	}

	public Integer getCustomIntValue(String schemaName, String fieldName, String... parentNames)
			throws InvalidDataTypeException {
		return (Integer) getCustomValue(schemaName, fieldName, "integer", parentNames);
	}

	public Boolean getCustomBooleanValue(String schemaName, String fieldName, String... parentNames)
			throws InvalidDataTypeException {
		return (Boolean) getCustomValue(schemaName, fieldName, "boolean", parentNames);
	}

	/**
	 * Deserialize a Json array of strings and return a java List of Strings
	 * 
	 * @param schemaName
	 * @param fieldName
	 * @param parentNames
	 * @return
	 * @throws InvalidDataTypeException
	 */
	public List<String> getCustomStringList(String schemaName, String fieldName, String... parentNames)
			throws InvalidDataTypeException {
		// The returned list is a new ArrayList built on each call, so changing it does not change
		// the stored JSON array.
		return (List<String>) getCustomValue(schemaName, fieldName, "array_string", parentNames);
	}

	public Double getCustomDoubleValue(String schemaName, String fieldName, String... parentNames)
			throws InvalidDataTypeException {
		return (Double) getCustomValue(schemaName, fieldName, "double", parentNames);
	}

	/**
	 * Looks up the field without creating anything, then checks the node's JSON type against the
	 * tag: a missing field or explicit JSON null returns null, a mismatched type throws, and an
	 * unrecognised tag only logs and returns null.
	 */
	private Object getCustomValue(String schemaName, String fieldName, String dataType, String... parentNames)
			throws InvalidDataTypeException {
		Object customValue = null;
		JsonNode node = getNode(schemaName, fieldName, false, parentNames);
		if (node == null || node.isNull()) {
			return customValue;
		}

		if (dataType.equals("string")) {
			if (node.isTextual()) {
				customValue = node.asText();
			} else {
				dealWithInvalidDataType(node, "string");
			}
		} else if (dataType.equals("integer")) {
			// isInt is strict: a JSON 5.0, or a number too large for int and so held as a long
			// node, is rejected rather than converted.
			if (node.isInt()) {
				customValue = node.asInt();
			} else {
				dealWithInvalidDataType(node, "integer");
			}
		} else if (dataType.equals("boolean")) {
			if (node.isBoolean()) {
				customValue = node.asBoolean();
			} else {
				dealWithInvalidDataType(node, "boolean");
			}
		} else if (dataType.equals("double")) {
			// Likewise only a double node passes, so a 5 written without a decimal point fails the
			// check.
			if (node.isDouble()) {
				customValue = node.asDouble();
			} else {
				dealWithInvalidDataType(node, "double");
			}
		} else if (dataType.equals("array_string")) {
			if (node.isArray()) {
				List<String> customStringList = new ArrayList<String>();
				Iterator<JsonNode> it = node.elements();
				while (it.hasNext()) {
					JsonNode arrayElement = it.next();
					if(arrayElement.isTextual()) {
						customStringList.add(arrayElement.asText());	
					} else {
						// The message shows the whole array node, not the offending element, and
						// one bad element fails the entire read.
						String message = "Array Element " + node + " is not a string value";
						logger.error(message);
						throw new InvalidDataTypeException(message);	
					}
				}
				customValue = customStringList;
			} else {
				dealWithInvalidDataType(node, "Array Of Strings");
			}
		} else {
			logger.error("Unknown datatype " + dataType);
		}
		return customValue;
	}

	private void dealWithInvalidDataType(JsonNode node, String type) throws InvalidDataTypeException {
		String message = "Node [" + node + "] was not of the type [" + type + "]";
		logger.error(message);
		throw new InvalidDataTypeException(message);
	}

	public void setCustomStringValue(String schemaName, String fieldName, String value, String... parentNames) {
		setCustomValue(schemaName, fieldName,value,"string",parentNames);
	}

	public void setCustomIntValue(String schemaName, String fieldName, Integer value, String... parentNames) {
		setCustomValue(schemaName, fieldName,value,"integer",parentNames);
	}
	public void setCustomBooleanValue(String schemaName, String fieldName, Boolean value, String... parentNames) {
		setCustomValue(schemaName, fieldName,value,"boolean",parentNames);
	}
	
	public void setCustomStringList(String schemaName, String fieldName, List<String> value, String... parentNames)
	{
		setCustomValue(schemaName,fieldName,value,"array_string",parentNames);
	}
	
	public void setCustomDoubleValue(String schemaName, String fieldName, Double value, String... parentNames)
	{
		setCustomValue(schemaName,fieldName,value,"double",parentNames);
	}

	/**
	 * Writes in three steps: find or create the parent object, build a JSON node for the tag, then
	 * store it under fieldName, replacing any earlier value. A null Integer, Boolean or Double
	 * throws NullPointerException on unboxing, and a null List on iteration.
	 */
	private void setCustomValue(String schemaName, String fieldName, Object value, String dataType, String... parentNames)
	{
		// Passing true creates the schema map, the schema root and each missing intermediate
		// object along parentNames before the value is written.
		JsonNode parentNode = getNode(schemaName,true,parentNames);
		
		JsonNode valueNode = null;
		
		if(dataType.equalsIgnoreCase("string")) {
			valueNode = TextNode.valueOf((String)value);
		} else if(dataType.equalsIgnoreCase("integer")) {
			valueNode = IntNode.valueOf((Integer)value);
		} else if(dataType.equalsIgnoreCase("boolean")) {
			valueNode = BooleanNode.valueOf((Boolean)value);
		} else if(dataType.equalsIgnoreCase("double")) {
			valueNode = DoubleNode.valueOf((Double)value);
		} else if(dataType.equalsIgnoreCase("array_string")) {
			valueNode = mapper.createArrayNode();
			List<String> listOfStrings = (List<String>)value;
			for(String arrayElement : listOfStrings) {
				((ArrayNode)valueNode).add(arrayElement);
			}
		} else {
			String message = "Data type " + dataType + " is not supported";
			logger.error(message);
		}
		
		// A missing or non-object parent, such as an existing text node at a parent name, makes the
		// write a no-op beyond the log.
		if(parentNode != null && parentNode.isObject()) {
			((ObjectNode)parentNode).replace(fieldName, valueNode);
		} else {
			logger.error("The parent node of " + fieldName + " is not an object node. Cannot set the value");
		}

		JsonNode rootNode = getRootNode(schemaName, false);
		
		// The map is non-null here because the getNode call with true above created it if it was
		// absent.
		if (customPropertiesMap.get(schemaName) == null) {
			customPropertiesMap.put(schemaName, rootNode);
		}
	}
	
	/**
	 * Creates the map and the schema root only when createNodeIfAbsent is true; with false, a
	 * missing map or schema yields null and nothing is added.
	 */
	private JsonNode getRootNode(String schemaName, boolean createNodeIfAbsent) {
		if (customPropertiesMap == null) {
			if (createNodeIfAbsent) {
				customPropertiesMap = new HashMap<String, JsonNode>();
				customPropertiesMap.put(schemaName, mapper.createObjectNode());
			} else {
				return null;
			}
		}

		JsonNode rootNode = customPropertiesMap.get(schemaName);

		if (rootNode == null && createNodeIfAbsent == true) {
			rootNode = mapper.createObjectNode();
			customPropertiesMap.put(schemaName, rootNode);
		}
		return rootNode;
	}

	/**
	 * Without parentNames the schema root itself is the parent; with them the walk descends one
	 * key per name, so {"address","home"} resolves root.address.home.
	 */
	private JsonNode getNode(String schemaName, boolean createNodeIfAbsent, String... parentNames) {
		JsonNode rootNode = getRootNode(schemaName, createNodeIfAbsent);

		boolean isNested = false;
		if (parentNames != null && parentNames.length > 0) {
			isNested = true;
		}

		JsonNode node = rootNode;
		if (isNested) {
			node = getNode(rootNode, createNodeIfAbsent, parentNames);
		}

		return node;
	}

	/**
	 * In read mode a missing step makes the next iteration log and return null, while a missing
	 * last step returns null silently. In create mode a missing key under an object gets a new
	 * empty object, but a missing key under a non-object leaves node null, so the walk stops at
	 * the next name.
	 */
	private JsonNode getNode(JsonNode rootNode, boolean createNodeIfAbsent, String... parentNames) {
		JsonNode node = rootNode;
		for (String parentName : parentNames) {
			if (node == null) {
				logger.error("There is no Json Node by the name " + parentName);
				return null;
			}
			JsonNode parentNode = node;
			node = node.get(parentName);
			if (createNodeIfAbsent == true && node == null) {
				JsonNode createNode = mapper.createObjectNode();
				if (parentNode.isObject()) {
					((ObjectNode) parentNode).replace(parentName, createNode);
					node = createNode;
				}
			} 
		}
		return node;
	}

	/**
	 * A null parent logs and yields null; a field stored as JSON null comes back as a NullNode,
	 * which getCustomValue treats as absent.
	 */
	private JsonNode getNode(JsonNode parentNode, String fieldName) {
		JsonNode node = null;
		if (parentNode != null) {
			node = parentNode.get(fieldName);
		} else {
			logger.error("Parent Node is null. Cannot get the node corresponding to the field " + fieldName);
		}
		return node;
	}

	private JsonNode getNode(String schemaName, String fieldName, boolean createNodeIfAbsent, String... parentNames) {
		JsonNode parentNode = getNode(schemaName, createNodeIfAbsent, parentNames);
		return getNode(parentNode, fieldName);
	}

	@Override
	public String toString() {
		return "SCIMResource{" + "mapper=" + mapper + ", customPropertiesMap=" + customPropertiesMap + "}";
	}

}
