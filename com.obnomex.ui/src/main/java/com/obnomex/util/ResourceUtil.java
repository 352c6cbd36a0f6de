/*
 * Makes sure a workspace project and its data folder exist and are open, then returns a folder or
 * file under that data folder. A file that is missing is first filled from the classpath resource
 * at path/fileName: copyFile copies its bytes unchanged, while getFileResource reads it as text
 * lines first. Each method repeats the same create-and-open steps, so none of them depends on
 * another being called first.
 */
package com.obnomex.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class ResourceUtil {
	
	public static IFolder getFolder(String folderName) throws CoreException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject("ObnoMex");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFolder data = project.getFolder("/com.obnomex.ui.data");
		if (!data.exists()) {
			// FORCE with local true creates the folder even if the workspace is out of sync with
			// disk.
			data.create(IResource.FORCE, true, null);
		}
		IFolder folder = data.getFolder(folderName);
		if (!folder.exists()) {
			folder.create(IResource.FORCE, true, null);
		}
		// Closing the project here means the folder returned belongs to a closed project.
		project.close(null);
		return folder;
	}
	
	public static void copyFile(String fileName, String path) throws CoreException, IOException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject("ObnoMex");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFolder data = project.getFolder("/com.obnomex.ui.data");
		if (!data.exists()) {
			data.create(IResource.FORCE, true, null);
		}
		IFile configFile = data.getFile(fileName);
		if (!configFile.exists()) {
			// The resource name is path and fileName joined by a slash, so path "conf" and
			// fileName "x.xml" give "conf/x.xml". Unlike the other two methods, this one leaves
			// the project open.
			InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream(String.format("%s/%s", path, fileName));
			configFile.create(in, true, null);
			in.close();
		}
	}
	
	public static IFile getFileResource(String fileName, String path) throws CoreException, IOException {
		IWorkspaceRoot root = ResourcesPlugin.getWorkspace().getRoot();
		IProject project = root.getProject("ObnoMex");
		if (!project.exists()) {
			project.create(null);
		}
		project.open(null);
		IFolder data = project.getFolder("/com.obnomex.ui.data");
		if (!data.exists()) {
			data.create(IResource.FORCE, true, null);
		}
		IFile configFile = data.getFile(fileName);
		if (!configFile.exists()) {
			InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream(String.format("%s/%s", path, fileName));
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String line = "";
			StringBuffer buf = new StringBuffer();
			while ((line = br.readLine()) != null) {
				// readLine strips line terminators and nothing adds them back, so lines "a" and
				// "b" are stored as "ab".
				buf.append(line);
			}
			br.close();
			
			// getBytes with no charset uses the platform default, as does the InputStreamReader
			// above.
			InputStream bin = new ByteArrayInputStream(buf.toString().getBytes()); 
			configFile.create(bin, IResource.FORCE, null);
		}
		project.close(null);
		return configFile;
	}
}
